package com.jd.jdsports.ui.checkout.payment;

import android.content.Context;

import com.jd.jdsports.ui.BasePresenter;

/**
 * Actions the payment screen forwards to its presenter. PaymentPresenter implements every one of
 * them.
 */
public interface PaymentContract$Presenter extends BasePresenter {

    void selectPaymentMethod(int i);

    void applyVoucher(String str);

    void placeOrder();

    void openPaymentUrl(String str);

    void handleMenuAction(int i, Context context);

    void saveCard(String str);

    void loadBasket();

    void applyDiscount(String str);

    void setPaymentUrl(String str);

    void submitPayment(String str, String str2, String str3);
}
