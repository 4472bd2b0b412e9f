/*
 * Gson-mapped payment record for an order, with gateway, invoice and order identifiers, a status
 * and transactions; only the paid flag has a getter.
 */
package app.model.payment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * POJO for the payment details of an order
 */
public class PaymentDetails {

    @SerializedName("gateway")
    @Expose
    private String gateway;
    @SerializedName("invoiceID")
    @Expose
    private String invoiceID;
    @SerializedName("invoiceClientID")
    @Expose
    private Integer invoiceClientID;
    @SerializedName("orderID")
    @Expose
    private String orderID;
    @SerializedName("orderClientID")
    @Expose
    private Integer orderClientID;
    @SerializedName("isPaid")
    @Expose
    private Boolean isPaid;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * Typed as Object, so Gson fills the list with generic maps, lists, strings and numbers.
     */
    @SerializedName("transactions")
    @Expose
    private List<Object> transactions = null;

    /**
     * Returns a Boolean that is null when isPaid is absent; unboxing it to boolean then throws
     * NullPointerException.
     */
    public Boolean getIsPaid() {
        return isPaid;
    }

}
