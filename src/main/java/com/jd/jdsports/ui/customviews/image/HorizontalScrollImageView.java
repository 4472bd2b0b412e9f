package com.jd.jdsports.ui.customviews.image;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image of a colour variant in a horizontal strip: as wide as it is tall.
 */
public class HorizontalScrollImageView extends AppCompatImageView {

    public HorizontalScrollImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }
}
