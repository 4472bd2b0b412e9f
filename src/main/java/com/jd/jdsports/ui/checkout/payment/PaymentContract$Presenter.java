/*
 * Actions the payment screen asks of its presenter. PaymentPresenter implements them, and the
 * integer given to handleMenuAction selects which checkout request is sent.
 */
package com.jd.jdsports.ui.checkout.payment;

import android.content.Context;

import com.jd.jdsports.ui.BasePresenter;

public interface PaymentContract$Presenter extends BasePresenter {

    void selectPaymentMethod(int position);

    /**
     * Acts on the presenter's current request rather than starting a new one.
     */
    void applyVoucher(String paymentResult);

    void placeOrder();

    void openPaymentUrl(String paymentUrl);

    void handleMenuAction(int method, Context context);

    void saveCard(String authToken);

    void loadBasket();

    void applyDiscount(String token);

    void setPaymentUrl(String paymentUrl);

    void submitPayment(String str, String str2, String str3);
}
