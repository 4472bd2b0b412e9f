/*
 * Maps a content page from JSON. Of its fields only content has a getter, so Gson fills the others
 * but this class never reads them.
 */
package app.config2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContentPage {

    /**
     * The uppercase "ID" key and the lowercase "id" key feed separate fields, so a payload that
     * carries both keeps both values.
     */
    @SerializedName("ID")
    @Expose
    private String identifier;
    @SerializedName("body")
    @Expose
    private String body;
    @SerializedName("CSS")
    @Expose
    private String css;
    @SerializedName("content")
    @Expose
    private String content;
    @SerializedName("href")
    @Expose
    private String href;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("pageType")
    @Expose
    private String pageType;
    @SerializedName("pageTypes")
    @Expose
    private List<String> pageTypes = null;
    @SerializedName("channels")
    @Expose
    private List<Object> channels = null;
    @SerializedName("scripts")
    @Expose
    private List<String> scripts = null;
    @SerializedName("externalCSS")
    @Expose
    private List<String> externalCSS = null;
    @SerializedName("plainContent")
    @Expose
    private String plainContent;
    /**
     * A boxed Integer, so it is null rather than 0 when the key is missing.
     */
    @SerializedName("sortOrder")
    @Expose
    private Integer sortOrder;
    @SerializedName("title")
    @Expose
    private String title;

    public String getContent() {
        return content;
    }

}
