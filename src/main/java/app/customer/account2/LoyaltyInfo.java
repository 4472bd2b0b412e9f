/*
 * Holds a customer's loyalty membership: an enrolled flag plus start and expiry dates kept as the
 * server's strings, read and written by Gson under the @SerializedName keys.
 * CustomerProfile.getLoyalty builds it with false and null for missing values. isActive hands this
 * object and the current time to DateChecker.
 */
package app.customer.account2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jd.jdsports.util.validity.DateChecker;

import java.util.Date;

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



    /**
     * An enrolled membership whose expiry date, as the server sent it, is not before now.
     */
    public boolean isActive() {
        return DateChecker.isNotBefore(this, new Date());
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getStartDate() {
        return startDate;
    }
}
