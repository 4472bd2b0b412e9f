/*
 * Holds the name, type and order array of a tracking action's json object.
 */
package app.tracking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Dimension {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("order")
    @Expose
    private int[] order;
    @SerializedName("type")
    @Expose
    private String type;

    public String getName() {
        return name;
    }

    /**
     * Returns the array itself, so any change a caller makes shows up in this object.
     */
    public int[] getOrder() {
        return order;
    }

    public String getType() {
        return type;
    }

}
