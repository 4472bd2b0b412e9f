/*
 * Gson-mapped link holding only the string from the JSON key target.
 */
package app.model.inspiration;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Link {

    @SerializedName("target")
    @Expose
    private String target;

    public String getTarget() {
        return target;
    }
}
