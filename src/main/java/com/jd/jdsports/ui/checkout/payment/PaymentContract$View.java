/*
 * Screen side of the payment flow, driven by PaymentPresenter. It supplies the payment URL, client
 * token, method category, button title and error texts that the presenter reads, and it carries
 * out the loading, web-view, summary, stock-conflict and error display that the presenter asks
 * for.
 */
package com.jd.jdsports.ui.checkout.payment;

import android.content.Context;

import app.cart2.CartManager;
import app.cart2.PaymentResponseHandler;
import app.customer.account2.CustomerProfile;
import app.tracking.PurchaseLine;

import com.jd.jdsports.ui.BaseView;

import java.util.List;
import java.util.Map;

public interface PaymentContract$View extends BaseView<PaymentContract$Presenter> {
    void showReceipt(PaymentResponseHandler paymentResponseHandler);

    void showError(String text);

    Context getContext();

    String getPaymentUrl();

    void showTotal(String orderNumber);

    void trackPurchase(Map<String, Object> map);

    void showOrderSummary(String orderNumber, List<PurchaseLine> list, CartManager cartManager, CustomerProfile customerProfile);

    String getOrderButtonTitle();

    String getCardErrorMessage();

    String getNetworkErrorMessage();

    /**
     * Read only when the presenter handles action codes 8 and 12.
     */
    String getClientToken();

    String getPaymentMethodCategory();

    void showPaymentFailed();

    String getFallbackErrorMessage();

    void showTotals(String payerRef, String sessionKey, String transactionRef);

    void loadUrl(String url);

    void navigateToConfirmation();

    void setLoading(boolean show);

    void refreshView();

    /**
     * PaymentPresenter passes 0, 2 or 3 here.
     */
    void showStockConflict(int code);

    void showWebView();
}
