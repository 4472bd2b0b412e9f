/*
 * Holds site keys and identifiers for outside services, each read from the exact JSON key given in
 * its annotation.
 */
package app.config2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SiteKeys {

    @SerializedName("GoogleAnalyticsID")
    @Expose
    private String googleAnalyticsID;
    @SerializedName("FacebookApplicationId")
    @Expose
    private String faceBookApplicationId;
    @SerializedName("TaggStarSiteKey")
    @Expose
    private String taggStarSiteKey;
    @SerializedName("RedEyeSite")
    @Expose
    private String redeyeSite;
    @SerializedName("RedEyeBaseURL")
    @Expose
    private String redeyeBaseURL;

    public String getFacebookApplicationId() {
        return faceBookApplicationId;
    }

    public String getGoogleAnalyticsId() {
        return googleAnalyticsID;
    }
    
    /**
     * Getter names differ in case from the JSON keys; for example, getRedeyeBaseUrl reads
     * "RedEyeBaseURL". The getters are the only way these values are read.
     */
    public String getRedeyeBaseUrl() {
        return redeyeBaseURL;
    }
    
    public String getRedeyeSite() {
        return redeyeSite;
    }

    public String getTaggStarSiteKey() {
        return taggStarSiteKey;
    }
}
