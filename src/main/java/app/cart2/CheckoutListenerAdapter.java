/*
 * Forwards a PaymentListener's results to a CheckoutListener. Five callbacks are passed on: three
 * result callbacks, each with its success flag, an ApiError built from the CallResult and the JSON
 * unchanged, plus onCancelled and onFinished, which become the sign-in and expired-token signals.
 * Every other PaymentListener callback has an empty body, so those results are dropped.
 */
package app.cart2;

import app.response.CallResult;
import lib.commerce.sdk.error.ApiError;
import lib.commerce.sdk.listener.CheckoutListener;
import payment.callbacks.PaymentListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Passes CartManager's basket results to a CheckoutListener: a new cart (request 8) is
 * onBasketCreated, an appended line (10) onProductAdded, a changed quantity (11) onBasketUpdated;
 * 403 asks for a sign-in and 401 reports an expired token.
 */
class CheckoutListenerAdapter implements PaymentListener {
    private final CheckoutListener listener;

    CheckoutListenerAdapter(CheckoutListener listener) {
        this.listener = listener;
    }

    /**
     * An ApiError is made only for a failed call that has a result, using that CallResult's code
     * and message. A success, or a failure with no CallResult, gives null, so the listener can get
     * success false with a null error.
     */
    private static ApiError toError(boolean success, CallResult result) {
        return success || result == null ? null : new ApiError(result.getCode(), result.getMessage());
    }

    @Override
    public void onStatusComplete(boolean success, CallResult result, JSONObject response) {
        listener.onBasketCreated(success, toError(success, result), response);
    }

    @Override
    public void onSubmitComplete(boolean success, CallResult result, JSONObject payer) {
        listener.onProductAdded(success, toError(success, result), payer);
    }

    @Override
    public void onAuthorizeComplete(boolean success, CallResult result, JSONObject credentials) {
        listener.onBasketUpdated(success, toError(success, result), credentials);
    }

    @Override
    public void onCancelled() {
        listener.onLoginRequired();
    }

    /**
     * onFinished, like onCancelled, carries no data. Any call to it reaches the checkout side as
     * an expired token.
     */
    @Override
    public void onFinished() {
        listener.onTokenExpired();
    }

    /**
     * The remaining callbacks do nothing, so capture, refund, listing and similar payment results
     * never reach the CheckoutListener.
     */
    @Override
    public void onCaptureComplete(boolean success, CallResult result, JSONObject data) {
    }

    @Override
    public void onVoidComplete(boolean success, CallResult result, JSONObject data) {
    }

    @Override
    public void onCancelComplete(boolean success, CallResult result) {
    }

    @Override
    public void onRefundComplete(boolean success, CallResult result, JSONObject data) {
    }

    @Override
    public void onListComplete(boolean success, CallResult result, JSONArray paymentArray) {
    }

    @Override
    public void onDeleteComplete(boolean success, CallResult result) {
    }

    @Override
    public void onCheckComplete(boolean success, CallResult result) {
    }

    @Override
    public void onSaveComplete(boolean success, CallResult result, JSONObject payer) {
    }

    @Override
    public void onFetchComplete(boolean success, CallResult result, JSONObject payer) {
    }

    @Override
    public void onPrepareComplete(boolean success, CallResult result) {
    }

    @Override
    public void onSubmitComplete2(boolean success, CallResult result, JSONObject response) {
    }

    @Override
    public void onUpdateComplete(boolean success, CallResult result, JSONObject payer) {
    }

    @Override
    public void onResumeComplete(boolean success, CallResult result) {
    }

    @Override
    public void onPauseComplete(boolean success, CallResult result) {
    }
}
