package com.jd.jdsports.ui.giftcards.fragments;

import com.jd.jdsports.ui.BasePresenter;

/**
 * Presenter of the e-gift card form: date and time, field checks and the delivery it builds.
 */
public interface GiftCardCustomisationContract$Presenter extends BasePresenter {

    void setDate(int year, int month, int day);

    void setTime(int hour, int minute);

    boolean validateForm(String recipient, String email, String mobile, String sender, String message, boolean isEmail);

    void submitGiftCard(String productId, boolean isEmail, String email, String mobile, String sender, String recipient,
                        String date, String emailMessage, String mobileMessage, String time);
}
