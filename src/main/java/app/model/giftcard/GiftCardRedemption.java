/*
 * Describes applying a gift card: card number, amount and store ID are set before sending, and the
 * remaining balance travels under its own key. Gson maps each field to the JSON key on it.
 */
package app.model.giftcard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * POJO for gift card redemption (applying)
 */
public class GiftCardRedemption {

    public Money getAmount() {
        return amount;
    }

    @SerializedName("cardNumber")
    @Expose
    private String cardNumber;
    @SerializedName("amount")
    @Expose
    private Money amount;
    @SerializedName("storeID")
    @Expose
    private String storeID;

    public String getCardNumber() {
        return cardNumber;
    }

    public void setAmount(Money amount)
    {
        this.amount = amount;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    /**
     * Can only be written through the setter below; no getter reads it back.
     */
    @SerializedName("remainingBalance")
    @Expose
    private Money remainingBalance;

    public void setRemainingBalance(Money remainingBalance) {
        this.remainingBalance = remainingBalance;
    }

    /**
     * Fills storeID, which is serialized under the key storeID.
     */
    public void setStoreId(String storeId) {
        this.storeID = storeId;
    }
}
