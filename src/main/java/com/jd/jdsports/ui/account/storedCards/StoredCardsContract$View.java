/*
 * Declares the calls a stored-cards screen answers for its presenter: the loading state, a list of
 * saved cards, an empty state, an error message, and turning a numeric error code into display
 * text.
 */
package com.jd.jdsports.ui.account.storedCards;

import app.customer.account2.CardInfo;

import com.jd.jdsports.ui.BaseView;

import java.util.List;

public interface StoredCardsContract$View extends BaseView<StoredCardsContract$Presenter> {

    void setLoadingIndicator(boolean active);

    void showStoredCards(List<CardInfo> cardList);

    void showError(String errorMessage);

    void showEmptyView();

    void showLoading();

    String getErrorMessage(int error);
}
