/*
 * Registers itself with its view when built, and answers each retry by asking that view to show
 * the error screen.
 */
package com.jd.jdsports.ui.checkout.payment;

public class PaymentErrorPresenter implements PaymentErrorContract$Presenter {

    private final PaymentErrorContract$View view;

    PaymentErrorPresenter(PaymentErrorContract$View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void onRetry() {
        view.showErrorScreen();
    }

    @Override
    public void start() {
    }
}
