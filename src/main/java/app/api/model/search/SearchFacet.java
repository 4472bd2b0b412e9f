/*
 * Describes one brand facet from a search; the brand name is read through
 * getFilters().getBrandname() and the display name through getName.
 */
package app.api.model.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchFacet {

    /**
     * Typed Object, so Gson fills it with whatever JSON shape arrives, such as a string, number,
     * map or list; the same holds for image below.
     */
    @SerializedName("clientID")
    @Expose
    private Object clientID;
    @SerializedName("filters")
    @Expose
    private BrandName filters;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("image")
    @Expose
    private Object image;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("sortOrder")
    @Expose
    private Integer sortOrder;
    @SerializedName("ID")
    @Expose
    private String iD;
    @SerializedName("target")
    @Expose
    private String target;

    public BrandName getFilters() {
        return filters;
    }

    public String getName() {
        return name;
    }
}
