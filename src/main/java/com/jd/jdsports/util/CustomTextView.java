/*
 * Text view whose XML typeface and two-argument setTypeface calls are mapped to the app's
 * configured bold or default font, with subpixel text rendering kept on.
 */
package com.jd.jdsports.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jd.jdsports.appsettings.FasciaConfig;

/**
 * This component allows the main font per Fascia to specify the default font on TextViews
 */
public class CustomTextView extends TextView {


    public CustomTextView(Context context) {
        super(context);
    }

    /**
     * Only this constructor replaces the typeface inflated from XML; the one-argument constructor
     * leaves the inherited one.
     */
    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getTypeface() != null) {
            if (getTypeface().isBold()) {
                super.setTypeface(FasciaConfig.getInstance().getBoldTypeface());
            } else {
                super.setTypeface(FasciaConfig.getInstance().getDefaultTypeface());
            }
            setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
    }

    @Override
    public void setTypeface(Typeface typeface , int style) {
        if (style==1) {
            super.setTypeface(FasciaConfig.getInstance().getBoldTypeface());
        } else {
            super.setTypeface(FasciaConfig.getInstance().getDefaultTypeface());
        }
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
