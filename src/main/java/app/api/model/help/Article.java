/*
 * Represents one help article decoded from JSON, with its text, ordering, view and vote counts,
 * category list and keywords; the title, body, ID and position are read back through getters.
 */
package app.api.model.help;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Article {

    @SerializedName("ID")
    @Expose
    private String iD;
    @SerializedName("slug")
    @Expose
    private String slug;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("body")
    @Expose
    private String body;
    @SerializedName("locale")
    @Expose
    private String locale;
    /**
     * Boxed, so it stays null when the JSON omits "position"; unboxing the result of getPosition
     * then throws NullPointerException.
     */
    @SerializedName("position")
    @Expose
    private Integer position;
    @SerializedName("outdated")
    @Expose
    private boolean outdated;
    @SerializedName("views")
    @Expose
    private Integer views;
    @SerializedName("voteDownCount")
    @Expose
    private Integer voteDownCount;
    @SerializedName("voteUpCount")
    @Expose
    private Integer voteUpCount;
    @SerializedName("categories")
    @Expose
    private List<Category> categories = null;
    @SerializedName("keywords")
    @Expose
    private List<String> keywords = null;
    /**
     * Stays "NONE" when the key is absent, because Gson builds the object through the no-argument
     * constructor, which runs this initializer.
     */
    @SerializedName("voted")
    @Expose
    private String voted ="NONE";

    public Integer getPosition() { return position; }

    public String getTitle() { return title; }

    public String getID() { return iD; }

    public String getBody(){return body;}
}
