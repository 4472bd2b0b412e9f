/*
 * Builds a bold size-picker button labelled with a size, remembers the index it was created with,
 * and styles it as a wishlist or regular button; setInactive later greys it out and stops it
 * reacting to clicks.
 */
package com.jd.jdsports.ui.productdetail.materialsizedialog;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;

import com.jd.ifa.R;
import com.jd.jdsports.util.CustomButton;

/**
 * This class is SizeButton used for Product Details View
 */

public class SizeButton extends CustomButton {
    private final int index;

    public SizeButton(Context context, String s, int i, int data_option) {
        super (context);

        this.index = i;

        int intPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, getResources().getDisplayMetrics());

        setText(s);
        setTypeface(null, Typeface.BOLD);
        setHeight(intPixels);
        // Labels under five characters, such as "10.5", get a square 65dp width; longer labels
        // keep the width their text needs.
        if (s.length() < 5) {
            setMinimumWidth(intPixels);
            setWidth(intPixels);
        }
        setSizeButton(data_option);
    }

    /**
     * A data_option of 1 gives black text on the wishlist background; any other value gives white
     * text on the standard background.
     */
    private void setSizeButton(int data_option) {
        if (data_option == 1) {
            setTextColor(Color.BLACK);
            setBackgroundResource(R.drawable.wishlist_size_button);
        }
        else {
            setTextColor(Color.WHITE);
            setBackgroundResource(R.drawable.size_button);
        }
    }

    public int getIndex() {
        return this.index;
    }
    /**
     * Clears the click listener so the button can no longer be picked.
     */
    public void setInactive(Context context) {
        setOnClickListener(null);
        setDrawingCacheBackgroundColor(Color.parseColor("#00000000"));
        setTextColor(ContextCompat.getColor(context, R.color.size_picker_inactive));
        setBackgroundResource(R.drawable.size_button_inactive);
    }
}
