/*
 * Holds a single link string for one image size, read from the "link" key.
 */
package app.api.model.product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductLink {

    @SerializedName("link")
    @Expose
    private String link;


    public String getLink() {
        return link;
    }
}
