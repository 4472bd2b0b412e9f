/*
 * Image that carries its tags and resizing service data from JSON. A Look holds Inspirations, each
 * with one TaggedImage, whose tags lead down to pins, links and products.
 */
package app.model.inspiration;

import app.media.image.ResizingService;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TaggedImage {

    @SerializedName("tags")
    @Expose
    private List<Tag2> tags = null;
    @SerializedName("resizingService")
    @Expose
    private ResizingService resizingService;

    public ResizingService getResizingService() {
        return resizingService;
    }

    public List<Tag2> getTags() {
        return tags;
    }
}
