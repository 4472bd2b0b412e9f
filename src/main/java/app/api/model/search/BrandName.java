/*
 * Wraps the lower-case "brandname" filter value found inside a search facet.
 */
package app.api.model.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BrandName {

    @SerializedName("brandname")
    @Expose
    private String brandname;

    public String getBrandname(){ return brandname;}
}
