/*
 * Presenter side of the stored cards screen: the view asks it to load the customer's cards, or to
 * remove one card by its id.
 */
package com.jd.jdsports.ui.account.storedCards;

import android.content.Context;

import app.tracking.core.Switchable;

import com.jd.jdsports.ui.BasePresenter;

/**
 * Stored cards actions: list and remove.
 */
public interface StoredCardsContract$Presenter extends BasePresenter {
    void removeCard(String cardId, Switchable client, String token, Context context);

    void loadCards();
}
