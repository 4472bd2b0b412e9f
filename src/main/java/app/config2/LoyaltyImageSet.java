/*
 * Holds an image string and a banner string read from the loyaltyImage and loyaltyBanner keys;
 * LoyaltyConfig uses it for the inactive set.
 */
package app.config2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoyaltyImageSet {

    @SerializedName("loyaltyImage")
    @Expose
    private String loyaltyImage;
    @SerializedName("loyaltyBanner")
    @Expose
    private String loyaltyBanner;

    public String getLoyaltyImage() {
        return loyaltyImage;
    }

    public String getLoyaltyBanner() {
        return loyaltyBanner;
    }

}
