/*
 * Holds one named banner slot with its banners and a template string. getBannerCount turns the
 * template into a count and, as a side effect, marks static holders.
 */
package app.config2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BannerHolder {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("template")
    @Expose
    private String template;
    @SerializedName("banners")
    @Expose
    private List<Banner> banners = null;
    private int numberOfBannersShowing;
    private boolean staticHolder = false;

    public List<Banner> getBanners() {
        return banners;
    }

    public String getName() {
        return name;
    }

    /**
     * Maps the template to a count, for example "THREE" to 3. "STATIC" or an unknown template
     * returns the stored count, which is 0 unless an earlier call set it. isStaticHolder is true
     * only after this has run with "STATIC".
     */
    public int getBannerCount() {

        // if null, return 0
        if (template == null) {
            return 0;
        }

        // else check the template type and return the number of banners to check for
        switch (template) {
            case "STATIC":
                staticHolder = true;
                break;
            case "ONE":
                numberOfBannersShowing = 1;
                break;
            case "TWO":
                numberOfBannersShowing = 2;
                break;
            case "THREE":
                numberOfBannersShowing = 3;
                break;
            case "FOUR":
                numberOfBannersShowing = 4;
                break;
        }
        return numberOfBannersShowing;
    }

    public boolean isStaticHolder() {
        return staticHolder;
    }
}
