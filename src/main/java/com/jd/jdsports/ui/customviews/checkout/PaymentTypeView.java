/*
 * Inflates the payment-type chooser: a recycler of payment types whose adapter the caller
 * provides, and a continue button. The button's enabled state, clickability and background colour
 * are always switched together. The caller wires the button's click listener and can hide or show
 * the list. Views are found once after inflation, so the layout must hold both ids.
 */
package com.jd.jdsports.ui.customviews.checkout;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.ifa.R;
import com.jd.jdsports.ui.list.PaymentTypeAdapter;
import com.jd.jdsports.util.CustomButton;

public class PaymentTypeView extends FrameLayout
{

    private RecyclerView paymentTypeRecycler;
    private CustomButton continueButton;

    public PaymentTypeView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initViews();
    }

    private void initViews()
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.payment_type_view, this);

        paymentTypeRecycler = (RecyclerView) findViewById(R.id.payment_chooser_recycler_view);
        paymentTypeRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // With nested scrolling off, the recycler does not pass nested scroll events to a
        // scrolling parent.
        paymentTypeRecycler.setNestedScrollingEnabled(false);

        continueButton = (CustomButton) findViewById(R.id.payment_chooser_continue_button);
    }

    /**
     * The colour is set by hand in both branches because setBackgroundColor replaces any
     * state-based background drawable. Without it, the disabled state would look the same as the
     * enabled one.
     */
    public void setContinueButtonEnabled(boolean enabled)
    {

        if ( enabled) {
            continueButton.setEnabled(true);
            continueButton.setClickable(true);
            continueButton.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.primaryCTA));
        } else {
            continueButton.setEnabled(false);
            continueButton.setClickable(false);
            continueButton.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.order_details_billing_address_continue_button_background_colour_disabled));
        }
    }

    public void setPayamentTypeVisibility(boolean show) {
        if ( show ) {
            paymentTypeRecycler.setVisibility(VISIBLE);
        } else {
            paymentTypeRecycler.setVisibility(GONE);
        }
    }

    public void setPaymentContinueButtonClickListener( OnClickListener listener) {
        continueButton.setOnClickListener(listener);
    }

    public void setPaymentTypeAdapter( PaymentTypeAdapter adapter) {
        paymentTypeRecycler.setAdapter(adapter);
    }
}
