/*
 * Holds a single conflict text read from a JSON "conflictMessage" field, exposed read-only through
 * its getter.
 */
package app.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConflictInfo {

    @SerializedName("conflictMessage")
    @Expose
    private String conflictMessage;

    public String getConflictMessage(){ return conflictMessage;}
}
