/*
 * Holds feature settings read from the capabilities object of the app configuration.
 */
package app.config2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Capabilities {

    /**
     * A primitive, so a missing key reads as false; the two string values stay null when missing.
     */
    @SerializedName("addressPredict")
    @Expose
    private boolean addressPredict;
    @SerializedName("liveSearch")
    @Expose
    private String liveSearch;
    @SerializedName("loyaltyProduct")
    @Expose
    private String loyaltyProduct;

    public String getLiveSearch() {
        return liveSearch;
    }

    public String getLoyaltyProduct() {
        return loyaltyProduct;
    }

    public boolean isAddressPredict() {
        return addressPredict;
    }
}
