/*
 * Builds a tag overlay for an inspiration item inside a vertical container with a see-through dark
 * background. The constructor styles the container. bind then adds the item name and a row holding
 * the bold price, and for items flagged as discounted a red struck-through price comes first in
 * that row. bind also stores the tag's link target as the label. Callers attach a RectF through
 * setRectBounds and read it back with getRectBounds; the view never computes these bounds itself.
 * Each call to bind appends a fresh set of children.
 */
package com.jd.jdsports.ui.customviews.button;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.inspiration.Tag2;

import com.jd.jdsports.util.CustomTextView;
import com.jd.jdsports.util.format.PriceFormatter;

import java.util.Locale;

public class InspirationTagButton extends LinearLayout
{

    /**
     * Bounds supplied by the caller; null until setRectBounds has been called.
     */
    private RectF rectBounds;
    private String label;
    private Context context;

    public InspirationTagButton(Context context)
    {
        super(context);

        // Kept because bind creates its child views with this context after construction.
        this.context = context;

        setBackgroundColor(0x77000000);
        setOrientation(VERTICAL);
        setPadding(5, 5, 5, 5);

    }

    public void bind(final Tag2 tag, float screenMultiplier)
    {

        // The label is the link target, not the displayed name, and getLabel returns null until
        // bind runs.
        label = tag.getLink().getTarget();

        TextView text = new CustomTextView(context);
        text.setBackgroundColor(0x00000000);
        text.setSingleLine(false);
        text.setTextSize(12);
        text.setTextColor(0xFFFFFFFF);
        text.setTypeface(Typeface.DEFAULT);
        addView(text);

        text.setText(tag.getContents().getName());

        // Width scales a base of 155 by the caller's multiplier: 1.5 gives (int) 232.5 = 232
        // pixels. Height wraps the text, which may run over several lines because single-line mode
        // is off.
        int textWidth = (int) ((float) 155 * screenMultiplier);

        text.setLayoutParams(new LinearLayout.LayoutParams(textWidth, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout llPriceContainer = new LinearLayout(context);
        llPriceContainer.setOrientation(HORIZONTAL);
        llPriceContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        TextView price = new CustomTextView(context);
        price.setBackgroundColor(0x00000000);
        price.setTextColor(0xFFFFFFFF);
        price.setTextSize(12);
        price.setTypeface(Typeface.DEFAULT_BOLD);

        // Only discounted items get the extra price view. It is added before the bold price so it
        // sits to its left, with a 10 pixel right margin between them.
        if (tag.getContents().getIsDiscounted() == true)
        {
            TextView previousPrice = new CustomTextView(context);
            previousPrice.setBackgroundColor(0x00000000);
            previousPrice.setTextColor(0xFFFF0000);
            previousPrice.setPaintFlags(previousPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            previousPrice.setTextSize(12);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 10, 0);
            previousPrice.setLayoutParams(params);
            previousPrice.setTypeface(Typeface.DEFAULT_BOLD);
            previousPrice.setText(PriceFormatter.formatPrice(context, tag.getContents().getPrice().getAmount(),
                                                             tag.getContents().getPrice().getCurrency(),
                                                             false,
                                                             Locale.getDefault()));
            llPriceContainer.addView(previousPrice);
        }
        llPriceContainer.addView(price);
        addView(llPriceContainer);

        price.setText(PriceFormatter.formatPrice(context, tag.getContents().getPrice().getAmount(),
                                                 tag.getContents().getPrice().getCurrency(),
                                                 false,
                                                 Locale.getDefault()));

        // Wrap content in both directions so the tag sizes to its text rather than to its parent.
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        invalidate();

    }

    public RectF getRectBounds()
    {
        return rectBounds;
    }

    public String getLabel()
    {
        return this.label;
    }

    public void setRectBounds(RectF rectBounds)
    {
        this.rectBounds = rectBounds;
    }
}
