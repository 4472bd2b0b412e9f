package com.jd.jdsports.ui.productdetail.materialsizedialog;

import android.content.Context;
import android.util.TypedValue;

import com.jd.ifa.R;

/**
 * This class is Stock Checker SizeButton used for Product Details View
 */
public class StockCheckerSizeButton extends SizeButton {
    public StockCheckerSizeButton(Context context, String size, int id) {
        // Passes 0 as the data option, then replaces the background, text colour and size set by
        // SizeButton (its 65dp and the button's 48dp minimums too), giving a 32dp square with no
        // padding, so that a label such as "10" fits inside.
        super(context, size, id, 0);
        setBackgroundResource(R.drawable.stock_check_size_button);
        setTextColor(getResources().getColorStateList(R.color.stock_check_size_text_color));
        int intPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
        setMinimumWidth(intPixels);
        setMinimumHeight(intPixels);
        setWidth(intPixels);
        setHeight(intPixels);
        setPadding(0, 0, 0, 0);
    }
}
