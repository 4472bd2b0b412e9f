/*
 * Gson-mapped tag geometry: an x and y position plus an arrow whose position and style come from
 * TextStyle.
 */
package app.model.inspiration;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Pin {

    @SerializedName("arrow")
    @Expose
    private TextStyle arrow;
    /**
     * Boxed Double, so a missing coordinate reads as null, and unboxing it then throws.
     */
    @SerializedName("x")
    @Expose
    private Double x;
    @SerializedName("y")
    @Expose
    private Double y;

    public TextStyle getArrow() {
        return arrow;
    }

    public Double getX() {
        return x;
    }


    public Double getY() {
        return y;
    }

}
