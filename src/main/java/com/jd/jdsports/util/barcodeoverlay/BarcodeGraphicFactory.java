/*
 * Gives the vision MultiProcessor a tracker for each barcode it starts tracking: every call builds
 * a fresh BarcodeGraphic on the shared overlay and wraps it in a BarcodeProcessor that also
 * reports to the listener, so each tracked barcode has its own graphic.
 */
package com.jd.jdsports.util.barcodeoverlay;

import android.content.Context;

import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;
import com.jd.jdsports.callbacks.BarcodeListener;
import com.jd.jdsports.util.barcode.camera.GraphicOverlay;

public class BarcodeGraphicFactory implements MultiProcessor.Factory<Barcode> {
    private GraphicOverlay overlay;
    private BarcodeListener listener;
    private Context context;

    public BarcodeGraphicFactory(GraphicOverlay barcodeGraphicOverlay, BarcodeListener listener, Context context) {
        overlay = barcodeGraphicOverlay;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public Tracker<Barcode> create(Barcode barcode) {
        final BarcodeGraphic graphic = new BarcodeGraphic(overlay, context);
        return new BarcodeProcessor<>(overlay, graphic, listener);
    }
}
