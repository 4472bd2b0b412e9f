/*
 * Delivery variant of the address form. After AddressView inflates the base layout, the
 * constructor adds a DeliveryAddressTopControlView to address_top_controls. It finds the spinner,
 * button containers, postcode lookup and country widgets by searching only inside that top-control
 * view, while the continue and clear buttons come from the whole tree. The setters show or hide
 * these sections and attach listeners or adapters supplied by the caller; the continue-button pair
 * fulfils AddressSelector.
 */
package com.jd.jdsports.ui.customviews.address;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.jd.ifa.R;
import com.jd.jdsports.ui.checkout.CountrySelectorListAdapter;
import com.jd.jdsports.util.CustomButton;

public class DeliveryAddressView extends AddressView implements AddressSelector {

    private LinearLayout addressSpinnerContainer;
    private CustomButton continueButton;
    private RelativeLayout postcodeLookupContainer;
    private LinearLayout countrySpinnerContainer;
    private Spinner countrySpinner;
    private CustomButton newButton;
    private CustomButton manualButton;
    private Button clearButton;
    private RelativeLayout manualButtonContainer;
    private RelativeLayout newButtonContainer;

    public DeliveryAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDeliveryViews();
    }

    /**
     * Searching from topControlView limits each lookup to the delivery controls just added, so
     * those ids resolve inside that child even if the base layout is searched later.
     */
    private void initDeliveryViews() {
        DeliveryAddressTopControlView topControlView = new DeliveryAddressTopControlView(getContext());
        ViewGroup controlsContainer = (ViewGroup) findViewById(R.id.address_top_controls);
        controlsContainer.addView(topControlView);
        this.addressSpinnerContainer = (LinearLayout) topControlView.findViewById(R.id.delivery_address_spinner_container);
        this.newButtonContainer = (RelativeLayout) topControlView.findViewById(R.id.delivery_address_new_button_container);
        this.newButton = (CustomButton) topControlView.findViewById(R.id.delivery_address_new_button);
        this.manualButtonContainer = (RelativeLayout) topControlView.findViewById(R.id.delivery_address_manual_button_container);
        this.manualButton = (CustomButton) topControlView.findViewById(R.id.delivery_address_manual_button);
        this.postcodeLookupContainer = (RelativeLayout) topControlView.findViewById(R.id.delivery_postcode_lookup_container);
        this.countrySpinnerContainer = (LinearLayout) topControlView.findViewById(R.id.delivery_address_country_spinner_container);
        this.countrySpinner = (Spinner) topControlView.findViewById(R.id.delivery_address_country_spinner);
        // These two lookups search from this, the whole tree, because the buttons sit in the base
        // address layout.
        this.continueButton = (CustomButton) findViewById(R.id.address_continue_button);
        this.clearButton = (Button) findViewById(R.id.address_clear_button);
        // Shown on every construction; nothing in this class hides the clear button or attaches a
        // listener to it.
        this.clearButton.setVisibility(View.VISIBLE);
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
     * As in the billing view, the index is applied only when showing and must fall within the
     * adapter given to setCountryListAdapter.
     */
    public void setCountrySpinnerVisible(boolean visible, int selectedIndex) {
        if (visible) {
            this.countrySpinnerContainer.setVisibility(View.VISIBLE);
            this.countrySpinner.setSelection(selectedIndex);
            return;
        }
        this.countrySpinnerContainer.setVisibility(View.GONE);
    }

    /**
     * Toggles the whole container around the manual button, so anything else inside it appears or
     * disappears with it.
     */
    public void setManualButtonContainerVisible(boolean visible) {
        if (visible) {
            this.manualButtonContainer.setVisibility(View.VISIBLE);
            return;
        }
        this.manualButtonContainer.setVisibility(View.GONE);
    }

    public void setNewButtonContainerVisible(boolean visible) {
        if (visible) {
            this.newButtonContainer.setVisibility(View.VISIBLE);
            return;
        }
        this.newButtonContainer.setVisibility(View.GONE);
    }

    public void setPostcodeLookupVisible(boolean visible) {
        if (visible) {
            this.postcodeLookupContainer.setVisibility(View.VISIBLE);
            return;
        }
        this.postcodeLookupContainer.setVisibility(View.GONE);
    }

    @Override
    public void setContinueButtonClickListener(View.OnClickListener onClickListener) {
        this.continueButton.setOnClickListener(onClickListener);
    }

    public void setCountryListAdapter(CountrySelectorListAdapter countrySelectorListAdapter) {
        this.countrySpinner.setAdapter(countrySelectorListAdapter);
    }

    /**
     * Despite its name, this attaches a selection listener to the country spinner.
     */
    public void setCountryListSelectedAdapter(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        this.countrySpinner.setOnItemSelectedListener(onItemSelectedListener);
    }

    public void setManualAddressButtonListener(View.OnClickListener onClickListener) {
        this.manualButton.setOnClickListener(onClickListener);
    }

    public void setNewAddressButtonListener(View.OnClickListener onClickListener) {
        this.newButton.setOnClickListener(onClickListener);
    }
}
