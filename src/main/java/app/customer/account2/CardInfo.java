/*
 * Holds one saved payment card as four strings that Gson reads and writes under the
 * @SerializedName keys, with "ID" in upper case to match the card objects that CustomerProfile
 * parses. Values are fixed in the constructor, and clone builds a new CardInfo from the same four
 * values.
 */
package app.customer.account2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CardInfo {
    @Expose
    @SerializedName("ID")
    private String id;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("cardNumber")
    private String cardNumber;

    @Expose
    @SerializedName("expiryDate")
    private String expiryDate;

    public CardInfo(String id, String type, String cardNumber, String expiryDate) {
        this.id = id;
        this.type = type;
        this.cardNumber = cardNumber;
        this.expiryDate = expiryDate;
    }

    @Override
    public CardInfo clone() {
        return new CardInfo(id, type, cardNumber, expiryDate);
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }
}
