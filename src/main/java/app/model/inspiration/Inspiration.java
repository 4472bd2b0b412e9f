/*
 * Gson-mapped inspiration entry with an ID, name, description, a list of catalog products and a
 * tagged image, all read through getters.
 */
package app.model.inspiration;

import c.i.a.i.f.catalog.Product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Inspiration {

    /**
     * Starts null and stays null when the JSON has no products key, so callers get null rather
     * than an empty list.
     */
    @SerializedName("products")
    @Expose
    private List<Product> products = null;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * Mapped from the key ID and read through getId.
     */
    @SerializedName("ID")
    @Expose
    private String iD;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("taggedImage")
    @Expose
    private TaggedImage taggedImage;

    public String getDescription() {
        return description;
    }

    public String getId() {
        return iD;
    }

    public String getName() {
        return name;
    }

    public List<Product> getProducts() {
        return products;
    }

    public TaggedImage getTaggedImage() {
        return taggedImage;
    }
}
