package com.jd.jdsports.ui.checkout.payment;

import com.jd.jdsports.ui.BasePresenter;

public interface PaymentErrorContract$Presenter extends BasePresenter {

    /**
     * Retry from the error screen: the view's showErrorScreen leaves it for the payment choice.
     */
    void onRetry();
}
