/*
 * Edit text that replaces the typeface set in XML with the app's configured bold or default font
 * and turns on subpixel text rendering.
 */
package com.jd.jdsports.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.jd.jdsports.appsettings.FasciaConfig;

public class CustomEditText extends AppCompatEditText {

    public CustomEditText(Context context, AttributeSet attrs) {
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
