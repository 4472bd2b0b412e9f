/*
 * Holds the keyword and product suggestions of a search result; either list is null when its key
 * is missing from the JSON.
 */
package app.search2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Suggestions {

    @SerializedName("keywords")
    @Expose
    private List<SearchTerm> keywords = null;
    @SerializedName("products")
    @Expose
    private List<SearchProduct> products = null;


    public List<SearchTerm> getKeywords() {
        return keywords;
    }

    public List<SearchProduct> getProducts() {
        return products;
    }
}
