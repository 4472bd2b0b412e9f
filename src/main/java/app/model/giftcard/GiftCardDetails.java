/*
 * Gson-mapped record of a gift card's number, status, type, values and store. Each field is filled
 * from the JSON key named on it, and only the current balance and the expiry date can be read
 * through getters.
 */
package app.model.giftcard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * POJO for gift card details
 */
public class GiftCardDetails {

    @SerializedName("cardNumber")
    @Expose
    private String cardNumber;
    @SerializedName("securityNumber")
    @Expose
    private String securityNumber;
    @SerializedName("expiryDate")
    @Expose
    private String expiryDate;
    @SerializedName("cardStatus")
    @Expose
    private String cardStatus;
    @SerializedName("locale")
    @Expose
    private String locale;
    @SerializedName("cardType")
    @Expose
    private String cardType;
    @SerializedName("issueValue")
    @Expose
    private Money issueValue;
    @SerializedName("currentBalance")
    @Expose
    private Money currentBalance;
    @SerializedName("storeID")
    @Expose
    private String storeID;


    public Money getCurrentBalance ()
    {
        return currentBalance;
    }


    /**
     * Returns the expiry exactly as the JSON string gave it, or null when the key was absent; no
     * date parsing happens here.
     */
    public String getExpiryDate ()
    {
        return expiryDate;
    }
}
