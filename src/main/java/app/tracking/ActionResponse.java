/*
 * Holds one response's list of actions and its request ID. Only the actions have a getter, and
 * they are null when their key is missing.
 */
package app.tracking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActionResponse {

    @SerializedName("actions")
    @Expose
    private List<TrackingAction> actions = null;

    @SerializedName("requestId")
    @Expose
    private String requestId;

    public List<TrackingAction> getActions() {
        return actions;
    }

}
