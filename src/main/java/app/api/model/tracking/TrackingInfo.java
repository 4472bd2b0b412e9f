/*
 * Carries the SKU used for tracking, read from the JSON "trackingSKU" key.
 */
package app.api.model.tracking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TrackingInfo {

    @SerializedName("trackingSKU")
    @Expose
    private String trackingSKU;

    public String getTrackingSKU(){
        return trackingSKU;
    }
}
