package app.model.giftcard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * POJO for a gift card number and its pin
 */
public class GiftCardCredentials {

    public GiftCardCredentials(String giftCardId, String pin) {
        this.giftCardId = giftCardId;
        this.pin = pin;
    }

    /**
     * Sent under the "cardNumber" key; with no getters or setters, both values are fixed at
     * construction.
     */
    @SerializedName("cardNumber")
    @Expose
    private String giftCardId;
    @SerializedName("pin")
    @Expose
    private String pin;
}
