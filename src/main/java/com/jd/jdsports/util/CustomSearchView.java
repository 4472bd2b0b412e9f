/*
 * Search view whose query text field gets the configured bold or default font at construction,
 * chosen by its inflated typeface, plus subpixel text.
 */
package com.jd.jdsports.util;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;

import com.jd.ifa.R;
import com.jd.jdsports.appsettings.FasciaConfig;

public class CustomSearchView extends SearchView {
    /**
     * Field initializers run after the SearchView constructor builds its layout, so the inner
     * query field can be found before the constructor body uses it.
     */
    private EditText searchText = findViewById(R.id.search_src_text);

    public CustomSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (searchText.getTypeface() != null) {
            if (searchText.getTypeface().isBold()) {
                searchText.setTypeface(FasciaConfig.getInstance().getBoldTypeface());
            } else {
                searchText.setTypeface(FasciaConfig.getInstance().getDefaultTypeface());
            }
            searchText.setPaintFlags(searchText.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
    }

}
