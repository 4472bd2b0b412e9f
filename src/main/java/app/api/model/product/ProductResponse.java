/*
 * Top-level product response whose "data" key holds the ProductPage of items.
 */
package app.api.model.product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductResponse {

    @SerializedName("data")
    @Expose
    private ProductPage data;

    public ProductPage getData() {
        return data;
    }

}
