/*
 * Mutable Gson model of a shared group, filled through setters: a label, a type, a public flag and
 * a products list. Each product entry wraps a SKU holder, so the JSON nests as
 * products[].product.SKU.
 */
package app.share.list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShareGroup {

    /**
     * label is public, so it can be written directly as well as through setLabel.
     */
    @SerializedName("label")
    public String label;

    @SerializedName("type")
    private String type;

    /**
     * Primitive boolean, so it serializes as false until setPublic(true) is called.
     */
    @SerializedName("public")
    private boolean isPublic;

    @Expose
    @SerializedName("products")
    private List<ProductEntry> products = null;

    public static class ProductEntry {
        @Expose
        @SerializedName("product")
        private ProductSku product;

        public void setProduct(ProductSku product) {
            this.product = product;
        }
    }

    public static class ProductSku {
        @Expose
        @SerializedName("SKU")
        private String SKU;

        public void setSku(String SKU) {
            this.SKU = SKU;
        }
    }

    public void setType(String type) {
        this.type = type;
    }


    public void setLabel(String label) {
        this.label = label;
    }

    public void setProducts(List<ProductEntry> products) {
        this.products = products;
    }

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }
}
