/*
 * Billing variant of the address form. After AddressView inflates the base layout, the constructor
 * adds a BillingAddressTopControlView to the address_top_controls container and looks up the
 * billing widgets across the whole view tree. The remaining methods only show or hide sections,
 * enable the continue button, or attach adapters and listeners supplied by the caller, so postcode
 * lookup, country choice and same-as-delivery behaviour are all driven from outside. The
 * same-as-delivery box starts checked.
 */
package com.jd.jdsports.ui.customviews.address;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.jd.ifa.R;
import com.jd.jdsports.ui.checkout.CountrySelectorListAdapter;
import com.jd.jdsports.util.CustomButton;

public class BillingAddressView extends AddressView implements AddressSelector {

    private CustomButton continueButton;
    private RelativeLayout postcodeLookupContainer;
    private RelativeLayout sameAsDeliveryContainer;
    private CheckBox sameAsDeliveryCheckBox;
    private RelativeLayout addressSpinnerContainer;
    private LinearLayout countrySpinnerContainer;
    private Spinner countrySpinner;
    private CustomButton newButton;
    private CustomButton manualButton;
    /**
     * Looked up with the same id as AddressView's progressContainer, so this and
     * setProgressContainerVisible resolve the id in the same way from this view.
     */
    private FrameLayout billingProgressContainer;

    public BillingAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBillingViews();
    }

    /**
     * The lookups run after addView, so the tree search can also reach widgets inside the
     * top-control layout, not only the base layout.
     */
    private void initBillingViews() {
        BillingAddressTopControlView topControlView = new BillingAddressTopControlView(getContext());
        ViewGroup controlsContainer = (ViewGroup) findViewById(R.id.address_top_controls);
        controlsContainer.addView(topControlView);
        this.postcodeLookupContainer = (RelativeLayout) findViewById(R.id.billing_postcode_lookup_container);
        this.addressSpinnerContainer = (RelativeLayout) findViewById(R.id.billing_address_spinner_container);
        this.sameAsDeliveryContainer = (RelativeLayout) findViewById(R.id.billing_address_same_as_delivery_container);
        this.countrySpinnerContainer = (LinearLayout) findViewById(R.id.billing_chooser_country_spinner_container);
        this.countrySpinner = (Spinner) findViewById(R.id.billing_chooser_country_spinner);
        this.manualButton = (CustomButton) findViewById(R.id.billing_address_manual_button);
        this.newButton = (CustomButton) findViewById(R.id.billing_address_new_button);
        this.continueButton = (CustomButton) findViewById(R.id.large_address_continue_button);
        this.sameAsDeliveryCheckBox = (CheckBox) findViewById(R.id.billing_address_same_as_delivery_checkbox);
        this.billingProgressContainer = (FrameLayout) findViewById(R.id.address_progress_container);
        // No caller listener can be attached yet, so this initial check notifies nobody.
        this.sameAsDeliveryCheckBox.setChecked(true);
    }

    @Override
    public void setContinueButtonVisible(boolean visible) {
        if (visible) {
            this.continueButton.setVisibility(View.VISIBLE);
            return;
        } 
            this.continueButton.setVisibility(View.GONE);
        
    }

    public void setAddressSpinnerVisible(boolean visible) {
        if (visible) {
            this.addressSpinnerContainer.setVisibility(View.VISIBLE);
            return;
        } 
            this.addressSpinnerContainer.setVisibility(View.GONE);
        
    }

    /**
     * Same effect as the other visibility setters: true shows the container, false removes it from
     * layout with GONE.
     */
    public void setBillingProgressVisible(boolean visible) {
        int i;
        FrameLayout frameLayout = this.billingProgressContainer;
        if (visible) {
            i = View.VISIBLE;
        } else {
            i = View.GONE;
        }
        frameLayout.setVisibility(i);
    }

    /**
     * The index is applied only when showing and must refer to an item of the adapter set through
     * setCountryListAdapter; hiding keeps the current selection.
     */
    public void setCountrySpinnerVisible(boolean visible, int selectedIndex) {
        if (visible) {
            this.countrySpinnerContainer.setVisibility(View.VISIBLE);
            this.countrySpinner.setSelection(selectedIndex);
            return;
        } 
            this.countrySpinnerContainer.setVisibility(View.GONE);
        
    }

    public void setManualButtonVisible(boolean visible) {
        if (visible) {
            this.manualButton.setVisibility(View.VISIBLE);
            return;
        }
        this.manualButton.setVisibility(View.GONE);
    }

    public void setNewButtonVisible(boolean visible) {
        if (visible) {
            this.newButton.setVisibility(View.VISIBLE);
            return;
        }
        this.newButton.setVisibility(View.GONE);
    }

    public void setPostcodeLookupVisible(boolean visible) {
        if (visible) {
            this.postcodeLookupContainer.setVisibility(View.VISIBLE);
            return;
        }
        this.postcodeLookupContainer.setVisibility(View.GONE);
    }

    public void setSameAsDeliveryVisible(boolean visible) {
        if (visible) {
            this.sameAsDeliveryContainer.setVisibility(View.VISIBLE);
            return;
        }
        this.sameAsDeliveryContainer.setVisibility(View.GONE);
    }

    @Override
    public void setContinueButtonClickListener(View.OnClickListener listener) {
        this.continueButton.setOnClickListener(listener);
    }

    /**
     * Enabled and clickable are switched together with the background colour, so a disabled button
     * both ignores taps and looks inactive.
     */
    public void setContinueButtonEnabled(boolean enabled) {
        if (enabled) {
            this.continueButton.setEnabled(true);
            this.continueButton.setClickable(true);
            this.continueButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.primaryCTA));
            return;
        }
        this.continueButton.setEnabled(false);
        this.continueButton.setClickable(false);
        this.continueButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.order_details_billing_address_continue_button_background_colour_disabled));
    }

    public void setCountryListAdapter(CountrySelectorListAdapter countrySelectorListAdapter) {
        this.countrySpinner.setAdapter(countrySelectorListAdapter);
    }

    /**
     * Despite its name, this attaches a selection listener to the country spinner, not an adapter.
     */
    public void setCountryListSelectedAdapter(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        this.countrySpinner.setOnItemSelectedListener(onItemSelectedListener);
    }

    public void setManualAddressButtonListener(View.OnClickListener listener) {
        this.manualButton.setOnClickListener(listener);
    }

    public void setNewAddressButtonClickListener(View.OnClickListener listener) {
        this.newButton.setOnClickListener(listener);
    }

    public void setSameAsDeliveryAddressOnCheckListener(CompoundButton.OnCheckedChangeListener listener) {
        this.sameAsDeliveryCheckBox.setOnCheckedChangeListener(listener);
    }

    /**
     * CompoundButton notifies the listener from setSameAsDeliveryAddressOnCheckListener only when
     * this actually changes the checked state.
     */
    public void setSameAsDeliveryChecked(boolean checked) {
        this.sameAsDeliveryCheckBox.setChecked(checked);
    }
}
