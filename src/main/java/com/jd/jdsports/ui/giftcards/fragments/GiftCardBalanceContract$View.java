/*
 * Declares what the balance presenter needs from its view: string lookup by resource id, error and
 * card-type text, a loading indicator, and a balance with an optional expiry date.
 */
package com.jd.jdsports.ui.giftcards.fragments;

import com.jd.jdsports.ui.BaseView;

import java.util.Date;

public interface GiftCardBalanceContract$View extends BaseView<GiftCardBalanceContract$Presenter> {

    String getStringResource(int resId);

    void showError(String message);

    void showCardType(String cardType);

    void showLoading();

    void hideLoading();

    void showBalance(String balance, Date expiryDate);
}
