/*
 * Gson-mapped position and style strings for a pin's arrow, passed through exactly as given in the
 * JSON.
 */
package app.model.inspiration;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TextStyle {

    @SerializedName("position")
    @Expose
    private String position;
    @SerializedName("style")
    @Expose
    private String style;

    public String getPosition() {
        return position;
    }

    public String getStyle() {
        return style;
    }
}
