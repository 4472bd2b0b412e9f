/*
 * Makes an image fill the width it is given and sets its height from the drawable's proportions.
 * Without a drawable, or with an unknown width, it measures as an ordinary image view.
 */
package com.jd.jdsports.ui.customviews.image;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image whose height follows its width and the drawable's aspect ratio.
 */
public class DynamicImageView extends AppCompatImageView {

    public DynamicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getDrawable() != null && getDrawable().getIntrinsicWidth() > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The multiplication comes before the integer division. For example, a 300 px width
            // with a 400×200 drawable gives 300*200/400 = 150 px.
            int height = width * getDrawable().getIntrinsicHeight() / getDrawable().getIntrinsicWidth();
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
