/*
 * Declares the callbacks through which basket and checkout calls hand back their outcome, one per
 * kind of call. Each passes a success flag and an ApiError, and most also pass the reply as JSON.
 */
package lib.commerce.sdk.listener;

import lib.commerce.sdk.error.ApiError;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Results of basket and checkout calls; error is null on success. onLoginRequired and
 * onTokenExpired report a call refused for want of a (valid) sign-in.
 */
public interface CheckoutListener {
    void onOrderPlaced(boolean success, ApiError error, JSONObject content);

    void onProductAdded(boolean success, ApiError error, JSONObject content);

    void onBasketCreated(boolean success, ApiError error, JSONObject content);

    void onBasketUpdated(boolean success, ApiError error, JSONObject content);

    void onBillingUpdated(boolean success, ApiError error, JSONObject content);

    void onDeliveryUpdated(boolean success, ApiError error, JSONObject content);

    void onCustomerUpdated(boolean success, ApiError error, JSONObject content);

    void onAddressUpdated(boolean success, ApiError error, JSONObject content);

    void onDiscountApplied(boolean success, ApiError error, JSONObject content);

    void onPaymentCompleted(boolean success, ApiError error, JSONObject content);

    /**
     * The only callback whose content is a JSONArray rather than a JSONObject.
     */
    void onDeliveryOptionsLoaded(boolean success, ApiError error, JSONArray content);

    /**
     * These two take no arguments, unlike every other callback.
     */
    void onLoginRequired();

    void onTokenExpired();

    /**
     * These five report only the outcome; no reply content is passed.
     */
    void onBasketCleared(boolean success, ApiError error);

    void onGiftCardRemoved(boolean success, ApiError error);

    void onPaymentCancelled(boolean success, ApiError error);

    void onDiscountRemoved(boolean success, ApiError error);

    void onItemRemoved(boolean success, ApiError error);

    void onBasketDeleted(boolean success, ApiError error);
}
