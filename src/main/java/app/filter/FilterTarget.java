/*
 * Holds a filter target read from JSON. Filters, target and type all arrive as plain strings and
 * come back unchanged through the getters.
 */
package app.filter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FilterTarget {

    @SerializedName("filters")
    @Expose
    private String filters;
    @SerializedName("target")
    @Expose
    private String target;
    @SerializedName("type")
    @Expose
    private String type;

    public String getFilters() {
        return filters;
    }

    public String getTarget() {
        return target;
    }

    public String getType() {
        return type;
    }

}
