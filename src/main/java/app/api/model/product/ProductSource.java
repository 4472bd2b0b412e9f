/*
 * Holds source details of a product: a like count that is zero when absent, and a type.
 */
package app.api.model.product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductSource {

    @SerializedName("likeCount")
    @Expose
    private long likeCount;

    @SerializedName("type")
    @Expose
    private String type;

    public long getLikeCount(){ return likeCount;}
}
