/*
 * One tag on a tagged image, joining where it sits (Pin), where it leads (Link) and what it shows
 * (ProductItem), all mapped by Gson.
 */
package app.model.inspiration;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Tag2 {

    @SerializedName("geometry")
    @Expose
    private Pin geometry;
    @SerializedName("link")
    @Expose
    private Link link;
    @SerializedName("contents")
    @Expose
    private ProductItem contents;

    public ProductItem getContents() {
        return contents;
    }

    public Pin getGeometry() {
        return geometry;
    }

    public Link getLink() {
        return link;
    }

}
