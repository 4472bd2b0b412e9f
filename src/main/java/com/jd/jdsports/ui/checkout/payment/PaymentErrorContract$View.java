/*
 * Error-screen view, driven by PaymentErrorPresenter on each retry.
 */
package com.jd.jdsports.ui.checkout.payment;

import com.jd.jdsports.ui.BaseView;

public interface PaymentErrorContract$View extends BaseView<PaymentErrorContract$Presenter> {

    void showErrorScreen();
}
