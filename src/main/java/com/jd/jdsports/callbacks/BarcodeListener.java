/*
 * Declares one callback that receives a barcode scanned with the Google Mobile Vision library.
 */
package com.jd.jdsports.callbacks;

import com.google.android.gms.vision.barcode.Barcode;

public interface BarcodeListener {
    void onBarcodeScanned(Barcode barcode);
}
