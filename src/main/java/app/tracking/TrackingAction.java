/*
 * Maps one action in a tracking response; only its json object, read as a Dimension, has a getter.
 */
package app.tracking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrackingAction {

    @SerializedName("actionId")
    @Expose
    private Integer actionId;
    @SerializedName("actionType")
    @Expose
    private String actionType;
    @SerializedName("impressionReporting")
    @Expose
    private List<Object> impressionReporting = null;
    @SerializedName("isControl")
    @Expose
    private Boolean isControl;
    /**
     * Gson drops any keys of the json object that Dimension does not declare.
     */
    @SerializedName("json")
    @Expose
    private Dimension json;

    public Dimension getJson() {
        return json;
    }

}
