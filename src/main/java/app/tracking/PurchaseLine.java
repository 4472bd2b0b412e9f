/*
 * Builds one purchase line for outgoing tracking events through setters only. It has the same keys
 * as CartLine but is sent under purchaseLines, not cartLines.
 */
package app.tracking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PurchaseLine {

    @SerializedName("currency")
    @Expose
    private String currency;
    @SerializedName("pid")
    @Expose
    private String pid;
    @SerializedName("quantity")
    @Expose
    private Integer quantity;
    @SerializedName("sku")
    @Expose
    private String sku;
    /**
     * The amount is set as a string and the quantity as a boxed Integer, and nothing here converts
     * or checks them.
     */
    @SerializedName("value")
    @Expose
    private String value;

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
