/*
 * Request body for creating a list, with a label and a nullable public flag written under the keys
 * "label" and "public".
 */
package app.share.list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ListCreateRequest {

    @Expose
    @SerializedName("label")
    private String label;

    /**
     * "public" is a Java keyword, so the field is named _public and SerializedName maps it to the
     * JSON key.
     */
    @Expose
    @SerializedName("public")
    private Boolean _public;


    public ListCreateRequest(String label, Boolean _public) {
        this.label = label;
        this._public = _public;
    }

}
