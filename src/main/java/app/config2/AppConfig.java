/*
 * Holds the root of the app configuration as read by Gson: banner sets, capabilities, a navigation
 * tree and splash content. It has getters only, and each list stays null when its key is missing
 * from the JSON.
 */
package app.config2;

import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppConfig {

    @SerializedName("splashContent")
    @Expose
    private JsonElement splashContent = null;

    @SerializedName("bannerSets")
    @Expose
    private List<BannerConfig> bannerSets = null;

    @SerializedName("capabilities")
    @Expose
    private Capabilities capabilities;

    @SerializedName("nav")
    @Expose
    private List<NavItem> nav = null;

    public List<BannerConfig> getBannerSets() {
        return bannerSets;
    }

    public Capabilities getCapabilities() {
        return capabilities;
    }

    public List<NavItem> getNav() {
        return nav;
    }

    public JsonElement getSplashContent() {
        return splashContent;
    }
}
