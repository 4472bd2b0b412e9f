/*
 * Wraps the list of action responses found under the "responses" key of the envelope's data
 * object.
 */
package app.tracking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActionResponses {

    @SerializedName("responses")
    @Expose
    private List<ActionResponse> responses = null;

    public List<ActionResponse> getResponses() {
        return responses;
    }

}
