/*
 * Holds one page of products from "items" along with a result count that is zero when absent.
 */
package app.api.model.product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductPage {

    @SerializedName("resultsCount")
    @Expose
    private int resultsCount;

    @SerializedName("items")
    @Expose
    private List<Product> items = null;


    public List<Product> getItems(){
        return items;
    }
}
