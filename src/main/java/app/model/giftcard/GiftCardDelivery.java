/*
 * Carries a gift card's delivery details, set through setters and written by Gson under the JSON
 * key on each field. Several fields have different names in Java and JSON, so renaming a field
 * leaves the payload unchanged, while editing an annotation changes the wire format.
 */
package app.model.giftcard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * POJO for the delivery details of a gift card
 */
public class GiftCardDelivery {

    @SerializedName("cartProductID")
    @Expose
    private String cartProductID;
    /**
     * The sender is written as sendFrom and the recipient below as sendTo.
     */
    @SerializedName("sendFrom")
    @Expose
    private String sender;
    @SerializedName("sendTo")
    @Expose
    private String recipient;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("mobile")
    @Expose
    private String mobile;
    /**
     * Kept as a plain string and sent unchanged under scheduledDelivery; no date format is checked
     * here.
     */
    @SerializedName("scheduledDelivery")
    @Expose
    private String deliveryDate;
    @SerializedName("deliveryType")
    @Expose
    private String deliveryType;
    /**
     * The Java name cartId goes out as cartID, and the setter setCartId fills it.
     */
    @SerializedName("cartID")
    @Expose
    private String cartId;
    /**
     * Sent as personalMessage.
     */
    @SerializedName("personalMessage")
    @Expose
    private String message;

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    /**
     * Fills cartProductID, whose field and JSON key both keep the upper-case ID spelling even
     * though the setter's parameter does not.
     */
    public void setCartProductId(String cartProductId) {
        this.cartProductID = cartProductId;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }
}
