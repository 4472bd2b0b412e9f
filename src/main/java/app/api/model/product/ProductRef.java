/*
 * Carries the "productId" string found inside a product entry's metadata.
 */
package app.api.model.product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductRef {

    @SerializedName("productId")
    @Expose
    private String productId;

    public String getProductId(){ return  productId;}
}
