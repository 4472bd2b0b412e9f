/*
 * Wraps the "metadata" object of a product entry, a ProductRef holding the product ID.
 */
package app.api.model.product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductEntry {

    @SerializedName("metadata")
    @Expose
    private ProductRef metadata;

    public ProductRef getMetadata(){return metadata;}
}
