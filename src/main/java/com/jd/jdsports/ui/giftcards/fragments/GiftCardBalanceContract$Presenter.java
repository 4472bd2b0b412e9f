package com.jd.jdsports.ui.giftcards.fragments;

import app.tracking.core.Switchable;

import com.jd.jdsports.ui.BasePresenter;

/**
 * Presenter of the gift card balance check: card type from the number, balance by number and PIN.
 */
public interface GiftCardBalanceContract$Presenter extends BasePresenter {

    void classifyCardNumber(String rawCardnumber);

    void checkBalance(Switchable switchable, String number, String pin);
}
