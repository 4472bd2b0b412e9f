/*
 * Links the detector's tracking callbacks to one graphic: the graphic joins the overlay on each
 * update and leaves it when the barcode goes missing or tracking ends.
 */
package com.jd.jdsports.util.barcodeoverlay;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;
import com.jd.jdsports.callbacks.BarcodeListener;
import com.jd.jdsports.util.barcode.camera.GraphicOverlay;

/**
 * Keeps a barcode's graphic in the overlay and reports each detected barcode to the listener.
 */
class BarcodeProcessor<T> extends Tracker<T> {

    private GraphicOverlay overlay;
    private BaseBarcodeGraphic<T> graphic;
    private BarcodeListener listener;

    BarcodeProcessor(GraphicOverlay overlay, BaseBarcodeGraphic<T> graphic, BarcodeListener listener) {
        this.overlay = overlay;
        this.graphic = graphic;
        this.listener = listener;
    }

    @Override
    public void onDone() {
        overlay.remove(graphic);
    }

    @Override
    public void onMissing(Detector.Detections<T> detections) {
        overlay.remove(graphic);
    }

    @Override
    public void onNewItem(int i, T t) {
        graphic.onDetectionEvent(i);
    }

    @Override
    public void onUpdate(Detector.Detections<T> detections, T item) {
        overlay.add(graphic);
        graphic.setBarcode(item);

        // The cast assumes the tracker handles Barcode items, as the factory sets up; the listener
        // is called on every update, so a barcode held in view is reported repeatedly.
        listener.onBarcodeScanned((Barcode) item);
    }
}
