/*
 * Holds loyalty text, a loyalty product and two image sets, all read from JSON.
 */
package app.config2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoyaltyConfig {

    /**
     * The active and inactive sets use separate classes with the same keys, loyaltyImage and
     * loyaltyBanner, so either set is read the same way.
     */
    @SerializedName("active")
    @Expose
    private LoyaltyImages active;
    @SerializedName("inactive")
    @Expose
    private LoyaltyImageSet inactive;
    @SerializedName("loyaltyText")
    @Expose
    private String loyaltyText;
    @SerializedName("loyaltyProduct")
    @Expose
    private String loyaltyProduct;

    public LoyaltyImages getActive() {
        return active;
    }

    public LoyaltyImageSet getInactive() {
        return inactive;
    }

    public String getLoyaltyText() {
        return loyaltyText;
    }

    public String getLoyaltyProduct() {
        return loyaltyProduct;
    }
}
