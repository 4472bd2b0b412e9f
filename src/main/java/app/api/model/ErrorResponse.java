/*
 * Maps an error body whose "error" and "conflictMessage" keys each hold a nested ErrorMessage
 * object; callers read the error text through getError().getMessage().
 */
package app.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

//  error response structure
public class ErrorResponse {

    @SerializedName("conflictMessage")
    @Expose
    private ErrorMessage conflictMessage;

    @SerializedName("error")
    @Expose
    private ErrorMessage error;

    public ErrorMessage getError(){
        return error;
    }
}
