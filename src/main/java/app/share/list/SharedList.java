/*
 * Gson model of a shared list as read back from JSON, with ID, label, public flag, share URL and
 * products. Only the id has an accessor.
 */
package app.share.list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SharedList {

    @Expose
    @SerializedName("ID")
    private String iD;

    @Expose
    @SerializedName("label")
    private String name;

    @Expose
    @SerializedName("public")
    private Boolean isPublic;

    @Expose
    @SerializedName("shareURL")
    private String sharedUrl;

    /**
     * Because the element type is Object, Gson picks generic maps, lists and primitives for each
     * product.
     */
    @Expose
    @SerializedName("products")
    private List<Object> products = null;

    public String getId() {
        return iD;
    }


}
