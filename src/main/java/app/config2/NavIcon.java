/*
 * Holds the name of a navigation icon, read from its "name" key.
 */
package app.config2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NavIcon {

    @SerializedName("name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }
}
