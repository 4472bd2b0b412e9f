package com.privirio.meshcommercesdk.retrofit.model.customer;

import app.customer.account2.CardInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the stored payment cards of a customer: {"cards":[{ID,type,cardNumber,expiryDate}]}.
 */
public class CardListResponse {

    @SerializedName("cards")
    @Expose
    private List<CardInfo> cards = new ArrayList<>();

    public List<CardInfo> getCards() {
        return cards;
    }

    /**
     * A copy holding copies of the cards.
     */
    public CardListResponse copy() {
        CardListResponse copy = new CardListResponse();
        if (cards != null) {
            for (CardInfo card : cards) {
                copy.cards.add(card.clone());
            }
        } else {
            copy.cards = null;
        }
        return copy;
    }
}
