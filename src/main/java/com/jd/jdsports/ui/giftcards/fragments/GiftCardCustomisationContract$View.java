/*
 * Declares the calls the customisation presenter makes on its view. These are per-field error
 * flags, a message error split by email or mobile delivery, date and time shown as separate
 * strings, and the finished delivery handed back when ready.
 */
package com.jd.jdsports.ui.giftcards.fragments;

import app.model.giftcard.GiftCardDelivery;

import com.jd.jdsports.ui.BaseView;

public interface GiftCardCustomisationContract$View extends BaseView<GiftCardCustomisationContract$Presenter> {

    void setRecipientError(boolean isError);

    void setEmailError(boolean isError);

    void setPhoneError(boolean isError);

    void setNameError(boolean isError);

    void setMessageError(boolean isEmail, boolean isError);

    void showDate(String year, String month, String day);

    void showTime(String hour, String minute);

    void onGiftCardReady(GiftCardDelivery cardDelivery);

}
