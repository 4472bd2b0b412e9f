/*
 * Drives the stored-cards screen. start shows the loading state, then reads the customer manager's
 * card list into the view. removeCard gives the card id, token and client to the manager and shows
 * the loading indicator until the callback returns. On success it reloads the list; on failure it
 * shows the view's text for the error code. The constructor registers itself with the view.
 */
package com.jd.jdsports.ui.account.storedCards;

import android.content.Context;

import app.tracking.core.Switchable;
import app.callback.ResultCallback;
import app.customer.account.CustomerManager;

import com.privirio.meshcommercesdk.retrofit.model.customer.CardListResponse;

public class StoredCardsPresenter implements StoredCardsContract$Presenter {

    private final StoredCardsContract$View view;
    private CustomerManager repository;

    public StoredCardsPresenter(StoredCardsContract$View storedCardsView, CustomerManager customerManager) {
        this.view = storedCardsView;
        this.repository = customerManager;
        this.view.setPresenter(this);
    }

    public void removeCard(String cardId, Switchable client, String token, Context context) {

        view.setLoadingIndicator(true);
        repository.login(context, token, cardId, new ResultCallback<CardListResponse>() {
            @Override
            public void onSuccess(CardListResponse cardListResponse) {
                view.setLoadingIndicator(false);
                // The list is reloaded after the indicator is cleared, so the screen reflects
                // whatever the manager now returns.
                loadCards();
            }

            @Override
            public void onError(int error) {
                view.setLoadingIndicator(false);
                view.showError(view.getErrorMessage(error));
            }
        }, client);
    }


    public void loadCards() {
        CardListResponse cardList = repository.getCustomerInfo();
        // A null response, a null list and an empty list all lead to the empty view, so
        // showStoredCards only ever gets a non-empty list.
        if (cardList != null && cardList.getCards() != null && !cardList.getCards().isEmpty()) {
            view.showStoredCards(cardList.getCards());
        } else {
            view.showEmptyView();
        }
    }

    @Override
    public void start() {
        view.showLoading();
        loadCards();
    }

}
