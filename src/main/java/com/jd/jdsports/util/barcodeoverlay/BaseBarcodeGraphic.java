package com.jd.jdsports.util.barcodeoverlay;

import com.jd.jdsports.util.barcode.camera.GraphicOverlay;

/**
 * Base class for graphics driven by BarcodeProcessor. onDetectionEvent does nothing unless a
 * subclass overrides it.
 */
abstract class BaseBarcodeGraphic<T> extends GraphicOverlay.Graphic {

    BaseBarcodeGraphic(GraphicOverlay overlay) {
        super(overlay);
    }

    /**
     * Updates the item being represented by this graphic.
     */
    abstract void setBarcode(T item);

    /**
     * Called when the tracker detects a new barcode.
     */
    void onDetectionEvent(int id) {

    }

}
