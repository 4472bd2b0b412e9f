/*
 * Holds the result of a store search as Gson maps it: match count, limit, search text, the parent
 * SKU, the matching stores, stock entries and a warning. Getters hand out the fields themselves,
 * so a caller that changes the returned list or map changes this response.
 */
package app.store.locator;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class StoreSearchResponse {
    @Expose
    @SerializedName("count")
    private int count;
    @Expose
    @SerializedName("limit")
    private Integer limit;
    @Expose
    @SerializedName("searchTermText")
    private String searchTermText;
    //Parent SKU of the queried product
    @Expose
    @SerializedName("parentSKU")
    private String plu;
    //Stores returned by the search
    @Expose
    @SerializedName("stores")
    private List<StoreInfo> stores;
    //Stock entries returned with the search results
    @Expose
    @SerializedName("fulfilledItems")
    private HashMap<String,List<StoreStock>> storesWithStock;
    @Expose
    @SerializedName("warningText")
    private String warningText;

    public StoreSearchResponse() {
    }

    public int getCount() {
        return count;
    }

    public String getSearchTermText() {
        return searchTermText;
    }

    public List<StoreInfo> getStores() {
        return stores;
    }

    /**
     * Maps each key in the fulfilledItems object to its list of stock entries; this is null when
     * the JSON omits that object.
     */
    public HashMap<String,List<StoreStock>> getStoresWithStock() {
        return storesWithStock;
    }

    public String getWarningText() {
        return warningText;
    }
}
