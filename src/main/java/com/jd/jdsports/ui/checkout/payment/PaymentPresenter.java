/*
 * Drives the checkout payment screen by turning view actions into payment requests, and their
 * results back into view updates. Each action builds a PaymentResponseHandler with a numeric type,
 * keeps it in currentRequest and sends it with this presenter as listener. The listener callbacks
 * then read that same handler to choose between opening a web page, showing totals, an order
 * summary, a stock conflict or an error. A paid result runs selectContentId, then
 * buildOrderSummary, then showTotal. State shared across calls includes currentRequest, cardId,
 * clientToken, paymentCategory, contentId and stockErrorCode, so placeOrder, applyVoucher and
 * submitPayment need an earlier request to have set currentRequest.
 */
package com.jd.jdsports.ui.checkout.payment;

import android.content.Context;
import android.net.Uri;

import app.callback.ResultCallback;
import app.customer.account.CustomerAccount;
import app.customer.account.CustomerManager;
import app.customer.account.TokenStore;
import app.cart2.CartManager;
import app.cart2.PaymentResponseHandler;
import app.customer.account2.CardInfo;
import app.customer.account2.CustomerProfile;
import app.tracking.core.ClientHeaders;
import payment.callbacks.OrderListener;
import payment.callbacks.PaymentListener;
import payment.callbacks.TransactionListener;
import app.response.CallResult;
import app.tracking.PurchaseLine;

import com.jd.jdsports.CartPersistence;
import com.jd.jdsports.ConfigDecryptor;
import com.jd.jdsports.analytics.AnalyticsTracker;
import com.jd.jdsports.analytics.RendavoTracker;
import com.jd.jdsports.util.AppUtils;
import com.jd.jdsports.util.log.Logger;
import com.privirio.meshcommercesdk.oauth.AccessToken;
import com.privirio.meshcommercesdk.retrofit.model.customer.CardListResponse;
import com.privirio.meshcommercesdk.retrofit.model.customer.Customer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentPresenter implements TransactionListener, OrderListener, PaymentListener, PaymentContract$Presenter {

    private final CartManager checkoutService;
    private final CustomerProfile basketManager;
    private final CartPersistence sessionStore;
    private final PaymentContract$View view;
    /**
     * clientToken and paymentCategory are copied from the view only by handleMenuAction codes 8
     * and 12, and later go into the URL built in onCreateComplete. Until then they stay empty.
     */
    private String clientToken = "";
    private String paymentCategory = "";
    /**
     * Set from the handler's id in onCreateComplete when a STARTED response arrives. applyDiscount
     * and saveCard send it, so before that they send an empty string.
     */
    private String cardId = "";
    /**
     * Filled by selectContentId just before an order summary is built. Every tracked order line
     * and the summary carry it.
     */
    private String contentId = "";
    private String paymentUrl;
    /**
     * Replaced by every request method, and null until the first one. Callbacks read whichever
     * handler is current when they run, and placeOrder, applyVoucher and submitPayment act on it
     * without replacing it.
     */
    private PaymentResponseHandler currentRequest;
    /**
     * Stays 0 until a 409 is seen. onPaymentComplete sets 2 or 3 from the internal code,
     * onCaptureComplete always sets 3, and onSaveComplete passes the stored value to
     * showStockConflict.
     */
    private int stockErrorCode = 0;
    private AnalyticsTracker productTracker = AnalyticsTracker.getInstance();

    /**
     * Registering with the view lets view actions reach this presenter.
     */
    public PaymentPresenter(PaymentContract$View view, CustomerProfile basketManager,
                            ConfigDecryptor configDecryptor, CartManager checkoutService,
                            CartPersistence sessionStore) {
        this.view = view;
        this.basketManager = basketManager;
        this.checkoutService = checkoutService;
        this.sessionStore = sessionStore;
        view.setPresenter(this);
    }

    /**
     * Each request helper follows one pattern: build a handler with a type code, keep it in
     * currentRequest so the callbacks can read its results, then dispatch it through
     * checkoutService with this presenter as listener.
     */
    private void requestDeliveryOptions() {
        currentRequest = new PaymentResponseHandler(7);
        currentRequest.dispatchRequest(this.checkoutService, null, this);
    }

    private void requestBillingAddress() {
        currentRequest = new PaymentResponseHandler(5);
        currentRequest.dispatchRequest(this.checkoutService, null, this);
    }

    private void requestSavedCards() {
        this.currentRequest = new PaymentResponseHandler(9);
        this.currentRequest.dispatchRequest(this.checkoutService, null, this);
    }

    private void requestCheckoutDetails() {
        this.currentRequest = new PaymentResponseHandler(2);
        this.currentRequest.dispatchRequest(this.checkoutService, null, this);
    }

    private void requestBasketTotals() {
        this.currentRequest = new PaymentResponseHandler(6);
        this.currentRequest.dispatchRequest(this.checkoutService, null, this);
    }

    /**
     * Unlike the other helpers, this dispatches through CartManager.getInstance() rather than the
     * injected checkoutService, and it passes the saved card's id instead of null.
     */
    private void requestPaymentMethod(String savedCardId) {
        this.currentRequest = new PaymentResponseHandler(4);
        this.currentRequest.dispatchRequest(CartManager.getInstance(), savedCardId, this);
    }

    /**
     * Prefers the order's client id, and falls back to the plain order id when the client id is
     * null.
     */
    private void selectContentId() {
        if (this.currentRequest.getOrderClientId() != null) {
            this.contentId = this.currentRequest.getOrderClientId();
        } else {
            this.contentId = this.currentRequest.getOrderId();
        }
    }

    /**
     * Formats the products subtotal with UK digit grouping and exactly two decimals. For example,
     * 1234.5 gives "1,234.50" and 7 gives "7.00".
     */
    private String formatTotalAmount() {
        float productsSubtotalValue = this.checkoutService.getProductsSubtotalValue();
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.UK);
        decimalFormat.setMinimumFractionDigits(2);
        decimalFormat.setMaximumFractionDigits(2);
        DecimalFormatSymbols decimalFormatSymbols = decimalFormat.getDecimalFormatSymbols();
        decimalFormatSymbols.setCurrencySymbol("");
        decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
        return decimalFormat.format(productsSubtotalValue);
    }

    /**
     * Only replaces currentRequest and sends nothing, so a later placeOrder, applyVoucher or
     * submitPayment acts on this new handler.
     */
    private void requestPaymentSetup() {
        this.currentRequest = new PaymentResponseHandler(15);
    }

    private void requestVoucherCheck() {
        this.currentRequest = new PaymentResponseHandler(20);
        this.currentRequest.dispatchRequest(this.checkoutService, null, this);
    }

    /**
     * Fetches fresh customer info, then decides from the shared CustomerProfile cards. With no
     * cards, the basket is loaded again and loading stays on. Otherwise loading stops and the view
     * moves to confirmation. onReleaseComplete applies the same rule.
     */
    private void validateBasket(final Context context) {
        CustomerManager instance = CustomerManager.getInstance(CustomerAccount.getInstance(), TokenStore.getInstance());
        instance.fetchCustomerInfo(context, instance.getCustomerId(context), new ResultCallback<CardListResponse>() {
            @Override
            public void onSuccess(CardListResponse cardListResponse) {
                CustomerProfile instance = CustomerProfile.getInstance();
                if (instance.getCards().size() == 0) {
                    PaymentPresenter.this.loadBasket();
                    PaymentPresenter.this.view.setLoading(true);
                    return;
                }
                PaymentPresenter.this.view.setLoading(false);
                PaymentPresenter.this.view.navigateToConfirmation();
            }

            @Override
            public void onError(int i) {
                PaymentPresenter.this.view.showError(PaymentPresenter.this.view.getFallbackErrorMessage());
            }
        }, new ClientHeaders(context), false);
    }

    /**
     * sendRequest carries the view's current payment method category. handleMenuAction has already
     * stored that category for the URL that onCreateComplete builds.
     */
    private void requestCardPayment() {
        this.currentRequest = new PaymentResponseHandler(12);
        this.currentRequest.sendRequest(this.checkoutService, this.view.getPaymentMethodCategory(), this);
    }

    private void requestCardSave() {
        this.currentRequest = new PaymentResponseHandler(8);
        this.currentRequest.sendRequest(this.checkoutService, this.view.getPaymentMethodCategory(), this);
    }

    private void requestVoucherRemoval() {
        this.currentRequest = new PaymentResponseHandler(10);
        this.currentRequest.dispatchRequest(this.checkoutService, null, this);
    }

    private void requestOrderStatus() {
        this.currentRequest = new PaymentResponseHandler(17);
        this.currentRequest.dispatchRequest(this.checkoutService, null, this);
    }

    private void requestPaymentCancel() {
        this.currentRequest = new PaymentResponseHandler(11);
        this.currentRequest.dispatchRequest(this.checkoutService, null, this);
    }

    /**
     * Like requestPaymentSetup, this only swaps in a new handler without sending it.
     */
    private void requestPaymentRetry() {
        this.currentRequest = new PaymentResponseHandler(13);
    }

    private void requestPayPalCheckout() {
        this.currentRequest = new PaymentResponseHandler(19);
        this.currentRequest.dispatchRequest(this.checkoutService, null, this);
    }

    private void requestApplePayCheckout() {
        this.currentRequest = new PaymentResponseHandler(18);
        this.currentRequest.dispatchRequest(this.checkoutService, null, this);
    }

    /**
     * Empties the in-memory cart and its persisted copy. For a guest, the profile is also reset by
     * parsing null, and its addresses are dropped.
     */
    private void clearBasketSession() {
        this.checkoutService.clearCart();
        this.sessionStore.clearCart(this.view.getContext());
        if (this.basketManager.isGuest()) {
            this.basketManager.parseProfile(null);
            this.basketManager.clearAddresses();
        }
    }

    /**
     * Tracks one cart line. A missing SKU, name, brandName, unitPrice.amount or totalQuantity
     * throws JSONException, which clears the basket session and reports the error, so that line
     * goes untracked.
     */
    private void addOrderItem(JSONObject jSONObject, String subtotal, String str2, String currency) {
        try {
            String string = jSONObject.getString("SKU");
            String string2 = jSONObject.getString("name");
            String string3 = jSONObject.getString("brandName");
            String string4 = jSONObject.getJSONObject("unitPrice").getString("amount");
            String string5 = jSONObject.getString("totalQuantity");
            String str4 = null;
            // The category is optional. It is null when categories is absent, JSON null or empty;
            // otherwise it is the last entry's path. For example, [{path:"a"},{path:"b"}] gives
            // "b".
            if (!jSONObject.isNull("categories")) {
                JSONArray jSONArray = jSONObject.getJSONArray("categories");
                int length = jSONArray.length();
                if (length >= 1) {
                    str4 = jSONArray.getJSONObject(length - 1).getString("path");
                }
            }
            // contentId fills two argument positions. subtotal is the one formatted products total
            // shared by every line.
            this.productTracker.trackOrderLine(string, string2, string5, string4, str4, string3, this.contentId, subtotal, str2, this.contentId, currency);
        } catch (JSONException e) {
            clearBasketSession();
            Logger.reportException(e);
        }
    }

    /**
     * Walks the plain cart products, then every product inside each promotion group, tracking each
     * line and collecting PurchaseLine entries for the summary. selectContentId must have run
     * first, since every line and the summary use contentId.
     */
    private void buildOrderSummary() {
        String formatTotalAmount = formatTotalAmount();
        CartManager cartManager = this.checkoutService;
        // The currency falls back to an empty string when no cart manager is held.
        String productsSubtotalCurrency = cartManager != null ? cartManager.getProductsSubtotalCurrency() : "";
        JSONArray cartProducts = this.checkoutService.getCartProducts();
        ArrayList<PurchaseLine> arrayList = new ArrayList<>();
        // Errors are caught per product here, so one bad line is skipped and the loop carries on
        // with the next.
        for (int i = 0; i < cartProducts.length(); i++) {
            try {
                JSONObject jSONObject = cartProducts.getJSONObject(i);
                addOrderItem(jSONObject, formatTotalAmount, "0.00", productsSubtotalCurrency);
                RendavoTracker.parseOrderLine(arrayList, jSONObject, productsSubtotalCurrency);
            } catch (JSONException e2) {
                clearBasketSession();
                Logger.reportException(e2);
            }
        }
        JSONArray promotionGroups = this.checkoutService.getPromotionGroups();
        for (int i2 = 0; i2 < promotionGroups.length(); i2++) {
            // Here the catch wraps the whole group, so a bad product ends the rest of that group.
            // Later groups still run.
            try {
                JSONArray jSONArray = promotionGroups.getJSONObject(i2).getJSONArray("products");
                for (int i3 = 0; i3 < jSONArray.length(); i3++) {
                    JSONObject jSONObject2 = jSONArray.getJSONObject(i3);
                    addOrderItem(jSONObject2, formatTotalAmount, "0.00", productsSubtotalCurrency);
                    RendavoTracker.parseOrderLine(arrayList, jSONObject2, productsSubtotalCurrency);
                }
            } catch (JSONException e3) {
                clearBasketSession();
                Logger.reportException(e3);
            }
        }
        this.view.showOrderSummary(this.contentId, arrayList, this.checkoutService, this.basketManager);
    }

    /**
     * A success opens the card-entry page only when the handler reports STARTED and a non-empty
     * card-entry URL. Any other success stops loading and shows the call's message as an error.
     */
    @Override
    public void onPaymentComplete(boolean success, CallResult callResult, String internalCode, JSONObject jSONObject) {
        if (success) {
            if (this.currentRequest.getResponseType().equals("STARTED") && this.currentRequest.getCardEntryUrl().length() > 0) {
                this.view.showWebView();
                this.view.loadUrl(this.currentRequest.getCardEntryUrl());
            } else {
                this.view.setLoading(false);
                this.view.showError(callResult.getMessage());
            }
        } else if (callResult.getCode() == 409) {
            // Remember which stock conflict to show once the cart has been reloaded
            if (internalCode.equals("STOCK_2")) {
                this.stockErrorCode = 2;
            } else if (internalCode.equals("STOCK_3")) {
                this.stockErrorCode = 3;
            }
            // On a 409, internalCode must be non-null. Loading is left on while the cart reloads.
            this.checkoutService.reloadCart(this);
        } else {
            this.view.setLoading(false);
            this.view.showError(callResult.getMessage());
        }
    }

    /**
     * Callbacks with empty bodies ignore their events.
     */
    @Override
    public void onCancelComplete(boolean success, CallResult callResult) {
    }

    @Override
    public void onCaptureComplete(boolean success, CallResult callResult, JSONObject jSONObject) {
    }

    @Override
    public void onLoadComplete(boolean success, CallResult callResult, JSONObject jSONObject) {
    }

    @Override
    public void onRefundComplete(boolean success, CallResult callResult, JSONObject jSONObject) {
    }

    @Override
    public void onSearchComplete(boolean success, CallResult callResult, JSONObject jSONObject) {
    }

    @Override
    public void onVoidComplete(boolean success, CallResult callResult, JSONObject jSONObject) {
    }

    /**
     * Loading is cleared for every outcome. A 409 always records stock code 3, whether or not
     * success is set.
     */
    @Override
    public void onCaptureComplete(boolean success, CallResult callResult) {
        this.view.setLoading(false);
        if (!success) {
            if (callResult.getCode() == 409) {
                this.stockErrorCode = 3;
                this.view.showStockConflict(3);
            } else {
                this.view.showError(callResult.getMessage());
            }
        } else if (this.currentRequest.getResponseType().equals("STARTED")) {
            this.currentRequest.getId();
            this.view.showWebView();
            this.view.showReceipt(this.currentRequest);
        } else if (callResult.getCode() == 409) {
            this.stockErrorCode = 3;
            this.view.showStockConflict(3);
        } else {
            this.view.showError(callResult.getMessage());
        }
    }

    /**
     * Loading stops for every outcome. A paid result shows the content id, order summary and
     * total, then tracks a purchase event. An unpaid success shows the card error and the
     * failed-payment screen. A failure shows the network error.
     */
    @Override
    public void onSetupComplete(boolean success, CallResult callResult, JSONObject jSONObject) {
        this.view.setLoading(false);
        if (success) {
            if (this.currentRequest.isPaid()) {
                // selectContentId must run before buildOrderSummary and showTotal, because both
                // use contentId.
                selectContentId();
                buildOrderSummary();
                this.view.showTotal(this.contentId);
                // The purchase event carries the content id, the handler's currency, its amount
                // value as revenue, and its gateway under the payment-info key.
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("af_content_id", this.contentId);
                hashMap.put("af_currency", this.currentRequest.getCurrency());
                hashMap.put("af_revenue", this.currentRequest.getAmountValue());
                hashMap.put("af_payment_info_available", this.currentRequest.getGateway());
                this.view.trackPurchase(hashMap);
                return;
            }
            this.view.showError(view.getCardErrorMessage());
            this.view.showPaymentFailed();
            return;
        }
        this.view.showError(view.getNetworkErrorMessage());
    }

    /**
     * On success, shows the stock conflict recorded by an earlier 409, or 0 if none was recorded.
     * Loading stops either way.
     */
    @Override
    public void onSaveComplete(boolean success, CallResult callResult, JSONObject jSONObject) {
        if (success) {
            this.view.showStockConflict(this.stockErrorCode);
        }
        this.view.setLoading(false);
    }

    /**
     * Loading is cleared first in both cases. On success, the handler's cart id is installed
     * before validateCart, which reports back to this presenter.
     */
    @Override
    public void onCheckoutComplete(boolean success, CallResult callResult) {
        this.view.setLoading(false);
        if (success) {
            this.checkoutService.setCartId(this.currentRequest.getCartId());
            this.checkoutService.validateCart(this);
            return;
        }
        this.view.showError(view.getNetworkErrorMessage());
    }

    /**
     * On success, follows the same card rule as validateBasket. A failure shows the fallback
     * message and leaves loading unchanged.
     */
    @Override
    public void onReleaseComplete(boolean success, CallResult callResult) {
        if (success) {
            if (CustomerProfile.getInstance().getCards().size() == 0) {
                loadBasket();
                this.view.setLoading(true);
                return;
            }
            this.view.setLoading(false);
            this.view.navigateToConfirmation();
            return;
        }
        this.view.showError(this.view.getFallbackErrorMessage());
    }

    /**
     * Acts only on success. It fetches the customer, then shows totals from currentRequest as it
     * stands when the callback runs, or refreshes the view if the fetch fails. A failed delete
     * does nothing.
     */
    @Override
    public void onDeleteComplete(boolean success, CallResult callResult) {
        if (success) {
            CustomerManager.getInstance(CustomerAccount.getInstance(), TokenStore.getInstance()).getCustomerOrFetch(this.view.getContext(), this.checkoutService.getCustomerId(), new ResultCallback<Customer>() {

                @Override
                public void onSuccess(Customer customer) {
                    PaymentPresenter.this.view.showTotals(PaymentPresenter.this.currentRequest.getPayerRef(), PaymentPresenter.this.currentRequest.getSessionKey(), PaymentPresenter.this.currentRequest.getTransactionRef());
                }

                @Override
                public void onError(int i) {
                    PaymentPresenter.this.view.refreshView();
                }
            }, new ClientHeaders(this.view.getContext()));
        }
    }

    @Override
    public void onHoldComplete(boolean success, CallResult callResult) {
    }

    @Override
    public void onOrderComplete(boolean success, CallResult callResult, JSONObject jSONObject) {
    }

    @Override
    public void onStatusComplete(boolean success, CallResult callResult, JSONObject jSONObject) {
    }

    @Override
    public void onAuthorizeComplete(boolean success, CallResult callResult, JSONObject jSONObject) {
    }

    @Override
    public void onBindComplete(boolean success, CallResult callResult, JSONObject jSONObject) {
    }

    @Override
    public void onCreateComplete(boolean success, CallResult callResult, JSONObject jSONObject) {
    }

    /**
     * Shows the payer reference, session key and transaction reference of the current handler. A
     * failure is ignored.
     */
    @Override
    public void onInitComplete(boolean success, CallResult callResult) {
        if (success) {
            this.view.showTotals(this.currentRequest.getPayerRef(), this.currentRequest.getSessionKey(), this.currentRequest.getTransactionRef());
        }
    }

    @Override
    public void onRefundComplete(boolean success, CallResult callResult) {
    }

    @Override
    public void onSubmitComplete(boolean success, CallResult callResult, JSONObject jSONObject) {
    }

    /** The Afterpay payment completed (placeOrder): paid or not, as a completed Klarna payment. */
    @Override
    public void onVoidComplete(boolean success, CallResult callResult) {
        // onSetupComplete never reads its JSON argument, so passing null changes nothing.
        onSetupComplete(success, callResult, null);
    }

    @Override
    public void onFetchComplete(boolean success, CallResult callResult, JSONObject jSONObject) {
    }

    @Override
    public void onPollComplete(boolean success, CallResult callResult, JSONObject jSONObject) {
    }

    @Override
    public void onAuthorizeResult(boolean success, CallResult callResult) {
        // Loading is cleared for every outcome. A successful but unpaid result ends on the
        // payment error screen.
        this.view.setLoading(false);
        if (success) {
            // A paid result follows the onSetupComplete paid path, minus the purchase tracking.
            if (this.currentRequest.isPaid()) {
                selectContentId();
                buildOrderSummary();
                this.view.showTotal(this.contentId);
                return;
            }
            this.view.showPaymentFailed();
            return;
        }
        this.view.showError(callResult.getMessage());
    }

    /**
     * A failure, or a success whose response type is not STARTED, stops loading and shows the
     * call's message.
     */
    @Override
    public void onCreateComplete(boolean success, CallResult callResult) {
        if (!success) {
            this.view.setLoading(false);
            this.view.showError(callResult.getMessage());
        } else if (this.currentRequest.getResponseType().equals("STARTED")) {
            // The handler id is kept as cardId for later applyDiscount and saveCard calls.
            this.cardId = this.currentRequest.getId();
            // The page is the view's payment URL plus three query parameters. For example, a token
            // "a b" is sent as clientToken=a%20b.
            this.view.showWebView();
            // Each value is encoded before it is added. An empty token or category therefore
            // produces an empty parameter.
            this.view.loadUrl(this.view.getPaymentUrl() + String.format("?clientToken=%1$s&paymentMethodCategory=%2$s&orderButtonTitle=%3$s", Uri.encode(this.clientToken), Uri.encode(this.paymentCategory), Uri.encode(this.view.getOrderButtonTitle())));
        } else {
            this.view.setLoading(false);
            this.view.showError(callResult.getMessage());
        }
    }

    /**
     * An unpaid success returns without touching the view, so loading is not cleared here. A
     * failure shows the call's message.
     */
    @Override
    public void onCloseComplete(boolean success, CallResult callResult) {
        if (success) {
            if (this.currentRequest.isPaid()) {
                selectContentId();
                buildOrderSummary();
                this.view.showTotal(this.contentId);
            }
            return;
        }
        this.view.showError(callResult.getMessage());
    }

    @Override
    public void onUpdateComplete(boolean success, CallResult callResult, JSONObject jSONObject) {
    }

    @Override
    public void onCallComplete(boolean success, CallResult callResult, JSONObject jSONObject) {
    }

    @Override
    public void onSubmitComplete2(boolean success, CallResult callResult, JSONObject jSONObject) {
    }

    @Override
    public void onListComplete(boolean success, CallResult callResult, JSONArray jSONArray) {
    }

    /**
     * Success fetches the profile for the cart's customer id, with this presenter as listener. A
     * failure is ignored.
     */
    @Override
    public void onCheckComplete(boolean success, CallResult callResult) {
        if (success) {
            this.basketManager.fetchProfile(this.checkoutService.getCustomerId(), this);
        }
    }

    @Override
    public void onCancelled() {
        this.view.refreshView();
    }

    @Override
    public void onReset() {
        this.view.refreshView();
    }

    /**
     * Runs only while the view still has a context. The token is checked, and the view refreshes
     * whether that check succeeds or fails.
     */
    @Override
    public void onFinished() {
        if (this.view.getContext() != null) {
            CustomerManager.getInstance(CustomerAccount.getInstance(), TokenStore.getInstance()).ensureValidToken(new ClientHeaders(this.view.getContext()), this.view.getContext(), new ResultCallback<AccessToken>() {

                @Override
                public void onSuccess(AccessToken accessToken) {
                    PaymentPresenter.this.view.refreshView();
                }

                @Override
                public void onError(int i) {
                    PaymentPresenter.this.view.refreshView();
                }
            });
        }
    }

    @Override
    public void onPayerComplete(boolean success, boolean isDeleted, String clientId, CallResult callResult) {
    }

    @Override
    public void onPauseComplete(boolean success, CallResult callResult) {
    }

    @Override
    public void onResumeComplete(boolean success, CallResult callResult) {
    }

    /**
     * Called from handleMenuAction, validateBasket and onReleaseComplete. Like the other requests,
     * the handler reports back to this presenter.
     */
    @Override
    public void loadBasket() {
        this.currentRequest = new PaymentResponseHandler(1);
        this.currentRequest.dispatchRequest(this.checkoutService, null, this);
    }

    @Override
    public void start() {

    }

    @Override
    public void openPaymentUrl(String paymentUrl) {
        this.view.loadUrl(paymentUrl);
    }

    /**
     * Loading is switched on for every code. Unlisted codes such as 3, 4, 14 or 16 return with
     * loading left on. Each listed code builds a handler carrying that same number.
     */
    @Override
    public void handleMenuAction(int method, Context context) {
        this.view.setLoading(true);
        switch (method) {
            case 1:
                // Code 1 with a valid session first re-fetches customer info. Without a valid
                // session, it loads the basket directly.
                if (AppUtils.getTracker().hasValidSession(view.getContext())) {
                    validateBasket(context);
                    return;
                } else {
                    this.loadBasket();
                    return;
                }
            case 2:
                requestCheckoutDetails();
                return;
            case 5:
                requestBillingAddress();
                return;
            case 6:
                requestBasketTotals();
                return;
            case 7:
                requestDeliveryOptions();
                return;
            case 8:
                // The token and category are captured before sending so that onCreateComplete can
                // put them in the card-entry URL.
                this.clientToken = this.view.getClientToken();
                this.paymentCategory = this.view.getPaymentMethodCategory();
                requestCardSave();
                return;
            case 9:
                requestSavedCards();
                return;
            case 10:
                requestVoucherRemoval();
                return;
            case 11:
                requestPaymentCancel();
                return;
            case 12:
                // Same capture as code 8.
                this.clientToken = this.view.getClientToken();
                this.paymentCategory = this.view.getPaymentMethodCategory();
                requestCardPayment();
                return;
            case 13:
                requestPaymentRetry();
                return;
            case 15:
                requestPaymentSetup();
                return;
            case 17:
                requestOrderStatus();
                return;
            case 18:
                requestApplePayCheckout();
                return;
            case 19:
                requestPayPalCheckout();
                return;
            case 20:
                requestVoucherCheck();
                return;
            default:
                return;
        }

    }

    /**
     * Looks up the saved card at that position in the profile's card list and requests payment
     * with its id. Loading is switched on only after dispatch.
     */
    @Override
    public void selectPaymentMethod(int position) {
        CardInfo card = (CardInfo) this.basketManager.getCards().get(position);
        requestPaymentMethod(card.getId());
        view.setLoading(true);
    }

    @Override
    public void onPrepareComplete(boolean success, CallResult callResult) {
    }

    /**
     * Submits the hosted-page result to the existing currentRequest rather than creating a new
     * handler.
     */
    @Override
    public void applyVoucher(String paymentResult) {
        this.view.setLoading(true);
        this.currentRequest.submitHostedPage(paymentResult, this);
    }

    /**
     * Starts the current handler with the cart's order id. That handler must come from an earlier
     * request.
     */
    @Override
    public void placeOrder() {
        this.view.setLoading(true);
        this.currentRequest.startRequest(this.checkoutService.getOrderId(), this);
    }

    /**
     * Builds a fresh handler with code 12 and sends the stored cardId, the given token and the
     * view's category. Loading is not touched here.
     */
    @Override
    public void applyDiscount(String token) {
        this.currentRequest = new PaymentResponseHandler(12);
        this.currentRequest.submitWithTokens(this.cardId, token, this.view.getPaymentMethodCategory(), this);
    }

    @Override
    public void setPaymentUrl(String paymentUrl) {
        this.paymentUrl = paymentUrl;
        this.view.loadUrl(paymentUrl);
    }

    /**
     * Mirrors applyDiscount, using code 8 and submitUpdate.
     */
    @Override
    public void saveCard(String authToken) {
        this.currentRequest = new PaymentResponseHandler(8);
        this.currentRequest.submitUpdate(this.cardId, authToken, this.view.getPaymentMethodCategory(), this);
    }

    /**
     * Stores the three values on the current handler, then submits them with the view's category.
     * Loading is switched off before submitting.
     */
    @Override
    public void submitPayment(String cardNumber, String expiryDate, String cvv) {
        this.view.setLoading(false);
        currentRequest.setSessionInfo(cardNumber, expiryDate, cvv);
        currentRequest.submitPaymentToken(cardNumber, expiryDate, cvv, this.view.getPaymentMethodCategory(), this);
    }
}
