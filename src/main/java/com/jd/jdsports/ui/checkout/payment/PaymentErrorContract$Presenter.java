package com.jd.jdsports.ui.checkout.payment;

import com.jd.jdsports.ui.BasePresenter;

public interface PaymentErrorContract$Presenter extends BasePresenter {

    /**
     * Retry from the error screen. PaymentErrorPresenter just shows that screen again.
     */
    void onRetry();
}
