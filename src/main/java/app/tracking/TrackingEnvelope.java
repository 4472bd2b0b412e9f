/*
 * Top of a tracking response: data leads through ActionResponses and ActionResponse to each
 * TrackingAction, while meta has no getter.
 */
package app.tracking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TrackingEnvelope {

    @SerializedName("data")
    @Expose
    private ActionResponses data;
    @SerializedName("meta")
    @Expose
    private ResponseMeta meta;

    public ActionResponses getData() {
        return data;
    }

}
