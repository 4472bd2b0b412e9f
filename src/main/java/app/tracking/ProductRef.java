/*
 * Carries one product ID for an outgoing tracking event, set through its only setter.
 */
package app.tracking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductRef {

    @SerializedName("productId")
    @Expose
    private String productId;

    public void setProductId(String productId) {
        this.productId = productId;
    }

}
