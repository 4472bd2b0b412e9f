/*
 * Adapts cart and payment callbacks into a small set of checkout events for a UI listener.
 * startCheckout asks the shared CartManager to update checkout details for the shared
 * CustomerProfile, with the flag false and this object as the callback. A successful fetch
 * callback repeats that update with the flag true, and the update callback ends in either
 * onCheckoutComplete or an error message. onFinished and onCancelled both lead to
 * onRequestFinished, onFinished only after a token check, and the remaining callbacks are left
 * empty.
 */
package com.jd.jdsports.ui.checkout;

import android.content.Context;

import app.callback.ResultCallback;
import app.customer.account.CustomerAccount;
import app.customer.account.CustomerManager;
import app.customer.account.TokenStore;
import payment.callbacks.PaymentListener;
import app.cart2.CartManager;
import app.customer.account2.CustomerProfile;
import app.tracking.core.ClientHeaders;
import app.response.CallResult;
import com.jd.jdsports.util.googlepay.GooglePayHelper;
import com.privirio.meshcommercesdk.oauth.AccessToken;

import org.json.JSONArray;
import org.json.JSONObject;

public class Checkout implements PaymentListener {

    public interface CheckoutListener {
        void onErrorMessage(String msg);
        void onErrorCode(int code);
        void onCheckoutComplete();
        void onRequestFinished();
    }

    /**
     * Receives every outcome this class reports; no call below checks it for null, so it must be
     * supplied at construction.
     */
    private final CheckoutListener listener;
    private final Context context;

    public Checkout(Context context, CheckoutListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Forwards the code unchanged to onErrorCode, with no mapping or message lookup here.
     */
    public void reportError(int datatransResponseCode){
        listener.onErrorCode(datatransResponseCode);
    }

    /**
     * The update is sent with the flag false and this object as the callback. The guest checkout
     * flag is set only after the update call returns.
     */
    public void startCheckout() {
        CartManager cartManager = CartManager.getInstance();
        CustomerProfile customerProfile = CustomerProfile.getInstance();
        cartManager.updateCheckoutDetails(customerProfile, this, false, null);
        cartManager.setGuestCheckout(true);
    }

    /**
     * Hands the raw payment result string to the Google Pay helper, with this object as the
     * listener for its callbacks.
     */
    public void launchSignIn(String paymentResult) {
        GooglePayHelper.getInstance().handlePaymentData(context, this, paymentResult);
    }

    /**
     * A successful fetch triggers a second update with the flag true. A failed fetch passes the
     * result message to the listener and reports the request as finished.
     */
    @Override
    public void onFetchComplete(boolean success, CallResult result, JSONObject json) {
        if (success) {
            CartManager cartManager = CartManager.getInstance();
            CustomerProfile customerProfile = CustomerProfile.getInstance();
            cartManager.updateCheckoutDetails(customerProfile, this, true, null);
        } else {
            if (result != null) {
                listener.onErrorMessage(result.getMessage());
            }
            listener.onRequestFinished();
        }
    }

    /**
     * Success ends the flow with onCheckoutComplete, and failure reports only the message; neither
     * branch calls onRequestFinished.
     */
    @Override
    public void onUpdateComplete(boolean success, CallResult result, JSONObject json) {
        if (success) {
            listener.onCheckoutComplete();
        } else {
            listener.onErrorMessage(result.getMessage());
        }
    }


    /**
     * This and the other empty callbacks ignore their events, so those results never reach the
     * listener.
     */
    @Override
    public void onStatusComplete(boolean success, CallResult result, JSONObject json) {

    }

    @Override
    public void onAuthorizeComplete(boolean success, CallResult result, JSONObject json) {

    }

    @Override
    public void onCaptureComplete(boolean success, CallResult result, JSONObject json) {

    }

    @Override
    public void onVoidComplete(boolean success, CallResult result, JSONObject json) {

    }

    /**
     * A cancelled payment reports the request as finished without any error message.
     */
    @Override
    public void onCancelled() {
        listener.onRequestFinished();
    }

    @Override
    public void onSaveComplete(boolean success, CallResult result, JSONObject json) {

    }

    @Override
    public void onPrepareComplete(boolean success, CallResult callResult) {

    }

    @Override
    public void onSubmitComplete(boolean success, CallResult result, JSONObject json) {

    }

    @Override
    public void onSubmitComplete2(boolean success, CallResult result, JSONObject json) {

    }

    @Override
    public void onResumeComplete(boolean success, CallResult result) {

    }

    @Override
    public void onPauseComplete(boolean success, CallResult result) {

    }

    @Override
    public void onFinished() {
        // With a null context nothing happens, and the listener is never told that the request
        // finished.
        if (context != null) {
            // Make sure a valid access token is available before finishing
            CustomerManager customerManager = CustomerManager.getInstance(CustomerAccount.getInstance(), TokenStore.getInstance());

            ClientHeaders headers = new ClientHeaders(context);
            // Both outcomes end the request the same way, and the token and error code are
            // discarded, so finishing waits only for the token check to return.
            customerManager.ensureValidToken(headers, context, new ResultCallback<AccessToken>() {
                @Override
                public void onSuccess(AccessToken object) {
                    listener.onRequestFinished();
                }

                @Override
                public void onError(int code) {
                    listener.onRequestFinished();
                }
            });
        }
    }

    @Override
    public void onListComplete(boolean success, CallResult callResult, JSONArray jResponse) {


    }

    @Override
    public void onDeleteComplete(boolean success, CallResult result) {

    }

    @Override
    public void onCheckComplete(boolean success, CallResult result) {

    }

    @Override
    public void onCancelComplete(boolean success, CallResult result) {

    }

    @Override
    public void onRefundComplete(boolean success, CallResult result, JSONObject json) {

    }
}
