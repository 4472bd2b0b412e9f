/*
 * Image view that reports drawable ownership to RecyclingBitmapDrawable, marking each newly set
 * drawable in use and the replaced one released, including those nested inside layer drawables.
 */
package com.jd.jdsports.util.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import androidx.appcompat.widget.AppCompatImageView;

public class RecyclingImageView extends AppCompatImageView {
    @SuppressWarnings("UnusedDeclaration")
    public RecyclingImageView(Context context) {
        super(context);
    }

    private static void setInUseRecursive(Drawable drawable, boolean bool) {
        if (drawable instanceof RecyclingBitmapDrawable) {
            ((RecyclingBitmapDrawable) drawable).setInUse(bool);
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            // Walks each layer so recycling drawables wrapped in a LayerDrawable are also counted.
            // Other drawable types and null are ignored.
            for (int i = 0, z = layerDrawable.getNumberOfLayers(); i < z; i++) {
                setInUseRecursive(layerDrawable.getDrawable(i), bool);
            }
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        // Clearing the drawable on detach releases this view's reference so the bitmap can be
        // recycled.
        setImageDrawable(null);
        super.onDetachedFromWindow();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        Drawable previousDrawable = getDrawable();
        super.setImageDrawable(drawable);
        // Marks the new drawable before releasing the old one, so setting the same drawable again
        // goes 1→2→1 and is never recycled in between.
        setInUseRecursive(drawable, true);
        setInUseRecursive(previousDrawable, false);
    }
}
