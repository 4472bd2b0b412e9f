/*
 * Pairs a name with a list of BannerConfig entries read from JSON. It uses the same bannerSets key
 * as AppConfig, and the list is null when that key is missing.
 */
package app.config2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BannerSet {

    @SerializedName("bannerSets")
    @Expose
    private List<BannerConfig> bannerSets = null;
    @SerializedName("name")
    @Expose
    private String name;

    public List<BannerConfig> getBannerSets() {
        return bannerSets;
    }

    public String getName() {
        return name;
    }
}
