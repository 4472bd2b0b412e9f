package app.customer.account2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Holds the loyalty values read by getLoyalty. Dates stay strings in the format the profile JSON
 * provides.
 */
public class LoyaltyInfo {

    @Expose
    @SerializedName("enrolled")
    private boolean enrolled;

    @Expose
    @SerializedName("startDate")
    private String startDate;

    @Expose
    @SerializedName("expiryDate")
    private String expiryDate;

    public LoyaltyInfo(boolean enrolled, boolean autoRenew, String startDate, String expiryDate) {
        this.enrolled = enrolled;
        this.startDate = startDate;
        this.expiryDate = expiryDate;

    }


    public boolean isEnrolled() {
        return enrolled;
    }



    public String getExpiryDate() {
        return expiryDate;
    }

    public String getStartDate() {
        return startDate;
    }
}
