/*
 * Gson-mapped summary of the gift cards on a basket: subtotal, per-card balances, the cards
 * applied and the amount still to pay.
 */
package app.model.giftcard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GiftCardSummary {

    @SerializedName("giftcardsSubtotal")
    @Expose
    public Money giftCardSubTotal;
    @SerializedName("giftcards")
    @Expose
    public ArrayList<GiftCardBalance> giftCards;
    /**
     * The JSON key balanceToPay lands in basketTotal.
     */
    @SerializedName("balanceToPay")
    @Expose
    public Money basketTotal;
    @SerializedName("giftcardsApplied")
    @Expose
    public ArrayList<GiftCardRedemption> giftCardsApplied;

}
