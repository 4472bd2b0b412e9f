/*
 * The buy button reads the loyalty configuration, adds its product once to the basket with the
 * customer's session state, and waits for the basket's answer through the PaymentListener
 * callbacks. onStatusComplete, onSubmitComplete and onCancelled all end in onAdded, which clears
 * the loading state and either opens checkout or shows the error snackbar. Every other callback is
 * empty. The spinner and the disabled buy button mark a request in flight.
 */
package com.jd.jdsports.ui.jdxunlimited.fragments.jdxunlimitedpurchase;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.cart2.CartManager;
import app.config.ConfigApi;
import app.config.ConfigManager;
import app.config2.LoyaltyConfig;
import app.customer.account.CustomerAccount;
import app.customer.account.CustomerManager;
import app.customer.account.TokenStore;
import app.response.CallResult;
import payment.callbacks.PaymentListener;

import com.google.android.material.snackbar.Snackbar;
import com.jd.ifa.R;
import com.jd.jdsports.ui.checkout.CheckoutActivity;
import com.jd.jdsports.util.snackbar.SnackbarHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Buying the membership: the store's membership product (the "loyalty" configuration's
 * loyaltyProduct) goes into the basket and the customer is taken to checkout. The membership is
 * in force once the server has a paid order holding that product.
 */
public class JDXUnlimitedPurchaseFragment extends Fragment implements PaymentListener {

    private View rootView;
    private View spinner;
    private View buyButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_jdx_unlimited_purchase, container, false);
        spinner = rootView.findViewById(R.id.jdx_unlimited_purchase_spinner);
        buyButton = rootView.findViewById(R.id.jdx_unlimited_buy);
        // The text is filled only when a configuration is already loaded; otherwise the layout's
        // own text stays.
        LoyaltyConfig config = ConfigManager.getInstance(ConfigApi.getInstance()).getLoyaltyConfig();
        if (config != null) {
            ((TextView) rootView.findViewById(R.id.jdx_unlimited_purchase_text)).setText(config.getLoyaltyText());
        }
        buyButton.setOnClickListener(v -> buyMembership());
        return rootView;
    }

    private void buyMembership() {
        // Read again at click time rather than kept from onCreateView, so a configuration that
        // arrived later is used.
        LoyaltyConfig config = ConfigManager.getInstance(ConfigApi.getInstance()).getLoyaltyConfig();
        // A missing configuration, or a null or empty product id, shows the error and makes no
        // basket call.
        if (config == null || config.getLoyaltyProduct() == null || config.getLoyaltyProduct().isEmpty()) {
            showError();
            return;
        }
        // The result of the session check is passed as the last argument of addProduct.
        boolean signedIn = CustomerManager.getInstance(CustomerAccount.getInstance(), TokenStore.getInstance())
                .hasValidSession(getContext());
        setLoading(true);
        // The quantity is 1 and this fragment is the listener, so the answer arrives in the
        // callbacks below.
        CartManager.getInstance().addProduct(config.getLoyaltyProduct(), 1, null, null, this, signedIn);
    }

    private void setLoading(boolean loading) {
        spinner.setVisibility(loading ? View.VISIBLE : View.GONE);
        // The button is disabled while loading, so a second tap cannot add the product again
        // before the answer comes.
        buyButton.setEnabled(!loading);
    }

    private void showError() {
        if (isAdded()) {
            new SnackbarHelper(getContext()).showWithCloseAction(getString(R.string.jdx_unlimited_purchase_error),
                    rootView, true, Snackbar.LENGTH_LONG);
        }
    }

    /**
     * The basket answered the add: on success checkout opens with the membership in the basket.
     */
    private void onAdded(boolean success) {
        // Once the fragment has left its activity nothing happens, not even clearing the spinner,
        // because its views are no longer shown.
        if (!isAdded()) {
            return;
        }
        setLoading(false);
        if (success) {
            startActivity(new Intent(getActivity(), CheckoutActivity.class));
        } else {
            showError();
        }
    }

    // a new basket answers here
    @Override
    public void onStatusComplete(boolean success, CallResult result, JSONObject json) {
        onAdded(success);
    }

    // an existing basket answers here
    @Override
    public void onSubmitComplete(boolean success, CallResult result, JSONObject json) {
        onAdded(success);
    }

    @Override
    public void onCancelled() {
        // A cancel counts as a failure and shows the error.
        onAdded(false);
    }

    /**
     * Empty: finishing does not end the loading state.
     */
    @Override
    public void onFinished() {
    }

    /**
     * This and each callback below are empty; only the three that call onAdded clear the spinner
     * and re-enable the button.
     */
    @Override
    public void onCaptureComplete(boolean success, CallResult result, JSONObject json) {
    }

    @Override
    public void onVoidComplete(boolean success, CallResult result, JSONObject json) {
    }

    @Override
    public void onCancelComplete(boolean success, CallResult result) {
    }

    @Override
    public void onRefundComplete(boolean success, CallResult result, JSONObject json) {
    }

    @Override
    public void onListComplete(boolean success, CallResult result, JSONArray json) {
    }

    @Override
    public void onAuthorizeComplete(boolean success, CallResult result, JSONObject json) {
    }

    @Override
    public void onDeleteComplete(boolean success, CallResult result) {
    }

    @Override
    public void onCheckComplete(boolean success, CallResult result) {
    }

    @Override
    public void onSaveComplete(boolean success, CallResult result, JSONObject json) {
    }

    @Override
    public void onFetchComplete(boolean success, CallResult result, JSONObject json) {
    }

    @Override
    public void onPrepareComplete(boolean success, CallResult result) {
    }

    /**
     * Unlike onSubmitComplete, this variant does nothing.
     */
    @Override
    public void onSubmitComplete2(boolean success, CallResult result, JSONObject json) {
    }

    @Override
    public void onUpdateComplete(boolean success, CallResult result, JSONObject json) {
    }

    @Override
    public void onResumeComplete(boolean success, CallResult result) {
    }

    @Override
    public void onPauseComplete(boolean success, CallResult result) {
    }
}
