/*
 * Pairs a widget ID with its configuration. The configuration is kept as an unparsed JsonElement,
 * so its shape can vary from widget to widget and callers parse it themselves.
 */
package app.config2;

import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Widget {

    @SerializedName("configuration")
    @Expose
    private JsonElement configuration;     // dynamic JSON object
    @SerializedName("ID")
    @Expose
    private String identifier;

    public JsonElement getConfiguration() {
        return configuration;
    }

    public String getIdentifier() {
        return identifier;
    }

}
