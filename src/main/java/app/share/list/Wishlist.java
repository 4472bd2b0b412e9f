/*
 * Gson model of a wishlist with an id, a label, a public flag, a share URL and ProductItem
 * entries. Getters expose each field, and setProducts swaps in a new list.
 */
package app.share.list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Wishlist {

    @Expose
    @SerializedName("ID")
    private String iD;

    /**
     * The JSON "label" lands in name, which getName reads back.
     */
    @Expose
    @SerializedName("label")
    private String name;

    @Expose
    @SerializedName("public")
    private Boolean isPublic;

    @Expose
    @SerializedName("shareURL")
    private String sharedUrl;

    @Expose
    @SerializedName("products")
    private List<ProductItem> products = null;

    /**
     * A Wishlist built with this constructor keeps a null id and share URL. Those two fields hold
     * values only when Gson fills them from JSON.
     */
    public Wishlist(String name, Boolean isPublic, List<ProductItem> products) {
        this.iD = iD;
        this.name = name;
        this.isPublic = isPublic;
        this.sharedUrl = sharedUrl;
        this.products = products;
    }

    public String getName() {
        return name;
    }

    public List<ProductItem> getProducts() {
        return products;
    }

    public Boolean getIsPublic() {
        return isPublic;
    }

    public String getSharedUrl() {

        return sharedUrl;
    }

    public String getId() {
        return iD;
    }

    public void setProducts(List<ProductItem> products) {
        this.products = products;
    }
}
