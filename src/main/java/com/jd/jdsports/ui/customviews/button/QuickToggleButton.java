/*
 * A ToggleButton for quick refine facets. It replaces the typeface from its XML attributes with
 * the app's configured bold or regular face, applies a fixed background drawable and a text colour
 * state list, and holds the FacetValue it stands for so click handlers can read it back.
 */
package com.jd.jdsports.ui.customviews.button;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import app.search.facet.FacetValue;

import com.jd.ifa.R;
import com.jd.jdsports.appsettings.FasciaConfig;

public class QuickToggleButton extends ToggleButton
{

    /**
     * Facet bound by the caller; null until setFacetValue has been called.
     */
    private FacetValue facetValue;

    public QuickToggleButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        applyTypeface();

        setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.quick_toggle_button_background));
        setTextColor(ContextCompat.getColorStateList(context,R.color.quick_refine_toggle_text_color));
    }

    /**
     * Acts only when a typeface is already set. It keeps the original's boldness by choosing the
     * configured bold or default face, then adds subpixel text rendering to the existing paint
     * flags.
     */
    private void applyTypeface()
    {
        if (getTypeface() != null)
        {
            FasciaConfig store = FasciaConfig.getInstance();

            if (getTypeface().isBold())
            {
                super.setTypeface(store.getBoldTypeface());
            } else
            {
                super.setTypeface(store.getDefaultTypeface());
            }

            setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
    }

    private void setPadding(Context context)
    {
        setTextColor(ContextCompat.getColorStateList(context,R.color.quick_refine_toggle_text_color));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, context.getResources().getDimensionPixelSize(R.dimen.product_list_quick_refine_button_height));
        params.setMargins(0, 0, 25, 0);
        setPadding(5, 0, 5, 0);
        setLayoutParams(params);
    }

    public FacetValue getFacetValue()
    {
        return facetValue;
    }

    public void setFacetValue(FacetValue facetValue)
    {
        this.facetValue = facetValue;
    }
}
