/*
 * Describes one banner read from JSON by Gson, plus fields that code fills in afterwards. Gson
 * sets fields directly and calls no setters. So contentURL is filled only when setContentType runs
 * after setImage or setVideo, and filters only through setFilters. parseNavigationType turns a
 * string into a NavigationType, logging and returning null for an unknown name.
 */
package app.config2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.privirio.meshcommercesdk.model.navigation.ProductFilter;
import app.tracking.core.ApiLogger;

import java.util.List;

public class Banner {

    // video or image
    @SerializedName("contentType")
    @Expose
    private String contentType;

    @SerializedName("HTMLContent")
    @Expose
    private String htmlContent;
    @SerializedName("href")
    @Expose
    private String href;

    // holds either image or video URL
    private String contentURL;

    @SerializedName("ID")
    @Expose
    private String identifier;
    @SerializedName("image")
    @Expose
    private String image;

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("navigationTarget")
    @Expose
    private String navigationTarget;

    /**
     * Gson matches the constant's exact name; a JSON value that names no constant leaves this
     * null.
     */
    @SerializedName("navigationType")
    @Expose
    private NavigationType navigationType;
    /**
     * A primitive, so it reads as false when the key is missing.
     */
    @SerializedName("onlyForPremiumMembers")
    @Expose
    private boolean onlyForPremiumMembers;
    @SerializedName("options")
    @Expose
    private VideoSettings options;
    @SerializedName("video")
    @Expose
    private String video;

    private List<ProductFilter> filters;

    /**
     * Returns null for names that match no constant, and matching is exact and case-sensitive. A
     * null name throws NullPointerException, which is not caught.
     */
    public static NavigationType parseNavigationType(String name) {
        NavigationType type = null;
        try {
            type = NavigationType.valueOf(name);
        } catch (IllegalArgumentException e) {
            ApiLogger.logException(e);
        }
        return type;
    }

    public String getContentType() {
        return contentType;
    }

    public String getContentURL() {
        return contentURL;
    }

    public List<ProductFilter> getFilters() {
        return filters;
    }

    public String getHtmlContent() {
        return htmlContent;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getNavigationTarget() {
        return navigationTarget;
    }

    public NavigationType getNavigationType() {
        return navigationType;
    }

    public VideoSettings getOptions() {
        return options;
    }

    public String getVideo() {
        return video;
    }

    public boolean isOnlyForPremiumMembers() {
        return onlyForPremiumMembers;
    }

    /**
     * Stores the type and copies the matching URL into contentURL, so the image or video must be
     * set before this call; a later setImage or setVideo does not update contentURL. A null type
     * throws NullPointerException.
     */
    public void setContentType(String contentType) {

        this.contentType = contentType;

        // Matching is exact and case-sensitive: "VIDEO" picks the video URL, while "video" or any
        // other value leaves contentURL at its previous value.
        if (contentType.equals("IMAGE")) {
            contentURL = getImage();
        } else if (contentType.equals("VIDEO")) {
            contentURL = getVideo();
        }
    }

    public void setFilters(List<ProductFilter> filters) {
        this.filters = filters;
    }

    public void setHref(String href) {
        this.href = href;
    }

    /**
     * Sets the field that Gson reads from the "ID" key.
     */
    public void setId(String identifier) {
        this.identifier = identifier;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNavigationTarget(String navigationTarget) {
        this.navigationTarget = navigationTarget;
    }

    public void setNavigationType(NavigationType navigationType) {
        this.navigationType = navigationType;
    }

    public void setOnlyForPremiumMembers(boolean onlyForPremiumMembers) {
        this.onlyForPremiumMembers = onlyForPremiumMembers;
    }

    public void setOptions(VideoSettings options) {
        this.options = options;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }

    /**
     * Names here must match the JSON strings exactly, both for Gson and for parseNavigationType.
     */
    public enum NavigationType {
        CATEGORY,
        INSPIRATION,
        INSPIRATION_COLLECTION,
        NAV,
        SEARCH,
        FRED_HOPPER,
        PRODUCT,
        PRODUCTS,
        LINK,
        IFRAME,
        CUSTOM,
        VIDEO
    }
}
