/*
 * Groups banner holders under one client ID, as one entry of a bannerSets list; holders is null
 * when its key is missing.
 */
package app.config2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BannerConfig {

    @SerializedName("clientID")
    @Expose
    private String clientID;
    @SerializedName("holders")
    @Expose
    private List<BannerHolder> holders = null;

    public List<BannerHolder> getHolders() {
        return holders;
    }

}
