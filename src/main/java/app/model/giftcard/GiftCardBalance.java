/*
 * Gson-mapped holder for one gift card's balance: the JSON keys cardNumber, securityNumber and
 * currentBalance fill the fields, and only the balance can be read back through a getter.
 */
package app.model.giftcard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GiftCardBalance {

    @SerializedName("cardNumber")
    @Expose
    private String cardNumber;
    @SerializedName("securityNumber")
    @Expose
    private String securityNumber;
    @SerializedName("currentBalance")
    @Expose
    private Money currentBalance;

    public Money getCurrentBalance() {
        return currentBalance;
    }

}
