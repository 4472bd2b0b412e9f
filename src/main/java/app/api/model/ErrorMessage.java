/*
 * Carries one error text parsed from the JSON "message" key, readable directly or via getMessage.
 */
package app.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ErrorMessage {

    @SerializedName("message")
    @Expose
    public String message;

    public String getMessage(){
        return message;
    }
}
