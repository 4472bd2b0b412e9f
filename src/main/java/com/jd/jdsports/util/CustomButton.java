/*
 * Button that uses the app's configured fonts: the bold configured typeface when bold is asked
 * for, the default one otherwise.
 */
package com.jd.jdsports.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.jd.jdsports.appsettings.FasciaConfig;

public class CustomButton extends AppCompatButton {


    public CustomButton(Context context) {
        super(context);
    }

    /**
     * Only this constructor swaps the font inflated from XML and turns on subpixel text; the
     * one-argument constructor keeps the inherited typeface.
     */
    public CustomButton(Context context, AttributeSet attrs) {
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
    }

}
