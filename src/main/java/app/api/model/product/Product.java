/*
 * Represents one item of a product page: its ID, media links, source data with a like count, and a
 * list of ProductEntry objects whose metadata carries product IDs. The list stays null when
 * "products" is absent.
 */
package app.api.model.product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Product {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("media")
    @Expose
    private ProductMedia media;

    @SerializedName("source")
    @Expose
    private ProductSource source;

    @SerializedName("products")
    @Expose
    private List<ProductEntry> products = null;

    public ProductMedia getMedia() { return media;}

    public List<ProductEntry> getProducts(){return products;}

    public ProductSource getSource() { return source;}

}
