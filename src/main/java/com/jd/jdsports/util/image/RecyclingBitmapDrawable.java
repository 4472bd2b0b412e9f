/*
 * Reference-counts a bitmap drawable so its bitmap is recycled once no view still holds it. Views
 * call setInUse(true) or setInUse(false), and after each change recycleIfUnused checks the
 * counters and the bitmap's state.
 */
package com.jd.jdsports.util.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class RecyclingBitmapDrawable extends BitmapDrawable {

    private int staticRefCount = 0;
    private int refCount = 0;
    private boolean recyclable;

    public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    private synchronized void recycleIfUnused() {
        // Recycles only when both counters are zero or below, the drawable has been marked in use
        // at least once, and the bitmap is present and not already recycled. A drawable that was
        // never shown is therefore left alone.
        if (staticRefCount <= 0 && refCount <= 0 && recyclable && isBitmapValid()) {
            // No views using this bitmap any more, so recycle bitmap
            final Bitmap bitmap = getBitmap();
            bitmap.recycle();
        }
    }

    private synchronized boolean isBitmapValid() {
        final Bitmap bitmap = getBitmap();
        return bitmap != null && !bitmap.isRecycled();
    }


    /**
     * For example, true, true, false leaves refCount at 1 and nothing happens, and a further false
     * reaches 0 and recycles the bitmap.
     */
    public void setInUse(boolean inUse) {
        synchronized (RecyclingBitmapDrawable.this) {
            if (inUse) {
                refCount++;
                recyclable = true;
            } else {
                refCount--;
            }
        }
        recycleIfUnused();
    }
}
