/*
 * Links a physical PLU to a virtual PLU, both strings read from JSON, with an enabled flag that is
 * false when the key is missing.
 */
package app.api.model.plu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PluMapping {

    @SerializedName("physicalPLU")
    @Expose
    private String physicalPLU;

    @SerializedName("virtualPLU")
    @Expose
    private String virtualPLU;

    @SerializedName("enabled")
    @Expose
    private boolean enabled;

    public String getPhysicalPLU() {
        return physicalPLU;
    }

    public String getVirtualPLU() {
        return virtualPLU;
    }

}
