/*
 * Holds the code and rendavoId of a tracking response's meta object; neither has a getter.
 */
package app.tracking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseMeta {

        @SerializedName("code")
        @Expose
        private Integer code;
        @SerializedName("rendavoId")
        @Expose
        private String rendavoId;

}
