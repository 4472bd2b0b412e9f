/*
 * Holds one stock entry from a store search, with the store id, a stock level string and an
 * in-stock flag filled by Gson.
 */
package app.store.locator;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StoreStock {
    @Expose
    @SerializedName("storeID")
    private String storeID;
    @Expose
    @SerializedName("stockLevel")
    private String stockLevel;
    /**
     * A primitive flag, so it reads false when the JSON leaves it out.
     */
    @Expose
    @SerializedName("inStock")
    private boolean inStock;

    public StoreStock() {
    }

    public String getStockLevel() {
        return stockLevel;
    }

    public String getStoreID() {
        return storeID;
    }

    public boolean getInStock() {
        return inStock;
    }
}
