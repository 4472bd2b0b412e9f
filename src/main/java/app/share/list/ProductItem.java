/*
 * Mutable Gson wrapper holding one catalog Product under the key "product". It is created with its
 * product, which setProduct can replace later.
 */
package app.share.list;

import c.i.a.i.f.catalog.Product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductItem {



    @Expose
    @SerializedName("product")
    private Product product;

    public Product getProduct() {

        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }


    public ProductItem(Product product) {

        this.product = product;
    }
}
