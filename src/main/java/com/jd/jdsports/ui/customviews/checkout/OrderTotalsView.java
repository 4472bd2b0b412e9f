/*
 * Shows the checkout order summary. setTotals writes the caller's preformatted strings for basket,
 * delivery method, delivery price and total. It shows the discount row only when a discount string
 * is given. It decides the gift-card row from app-wide singletons rather than from its arguments.
 * All views are found once after inflation, so each id must exist in the layout.
 */
package com.jd.jdsports.ui.customviews.checkout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.config.ConfigApi;
import app.config.ConfigManager;
import app.cart2.CartManager;

import com.jd.ifa.R;
import com.jd.jdsports.util.CustomTextView;

public class OrderTotalsView extends FrameLayout
{

    private CustomTextView basketTotalValue;
    private CustomTextView deliveryMethodValue;
    private CustomTextView discountValue;
    private CustomTextView totalValue;
    private CustomTextView deliveryMethodLabel;
    private LinearLayout discountContainer;
    private LinearLayout giftCardContainer;
    private CustomTextView giftCardValue;

    public OrderTotalsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initViews();
    }

    private void initViews()
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.order_totals_view, this);

        deliveryMethodLabel = (CustomTextView) findViewById(R.id.order_summary_delivery_method_label);
        basketTotalValue = (CustomTextView) findViewById(R.id.order_summary_basket_total_value);
        deliveryMethodValue = (CustomTextView) findViewById(R.id.order_summary_delivery_method_value);
        discountContainer = (LinearLayout) findViewById(R.id.basket_detail_discount);
        discountValue = (CustomTextView) findViewById(R.id.order_summary_discount_value);
        totalValue = (CustomTextView) findViewById(R.id.order_summary_total_value);
        giftCardContainer = (LinearLayout) findViewById(R.id.order_details_gift_card);
        giftCardValue = (CustomTextView) findViewById(R.id.order_details_gift_card_value);
    }

    public void setTotals(String basket, String deliveryMethod, String deliveryPrice, String discount, String total)
    {
        basketTotalValue.setText(basket);
        deliveryMethodLabel.setText(deliveryMethod);
        deliveryMethodValue.setText(deliveryPrice);

        // Null hides the discount row; an empty string still shows the row, with blank text.
        if (discount != null)
        {

            discountContainer.setVisibility(VISIBLE);
            discountValue.setText(discount);
        } else
        {
            discountContainer.setVisibility(GONE);
        }

        // payments
        if (ConfigManager.getInstance(ConfigApi.getInstance()).getGiftCardConfig() != null)
        {
            if (!"0.00".equals(CartManager.getInstance().getGiftcardsSubtotal()))
            {
                giftCardValue.setText(CartManager.getInstance().getGiftcardsBalanceFormatted());
                giftCardContainer.setVisibility(VISIBLE);
            } else
            {
                giftCardContainer.setVisibility(GONE);
            }
        } else
        {
            giftCardContainer.setVisibility(GONE);
        }

        // update total
        totalValue.setText(total);


    }
}
