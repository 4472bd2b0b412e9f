/*
 * Describes a help category decoded from JSON, giving its name, slug, ID and position, and
 * classifying itself through getType from the "category" string.
 */
package app.api.model.help;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Category {

    @SerializedName("ID")
    @Expose
    private String iD;
    @SerializedName("slug")
    @Expose
    private String slug;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("position")
    @Expose
    private Integer position;
    @SerializedName("locale")
    @Expose
    private String locale;
    /**
     * Compared against "frequently_asked" by getType; a missing or null value gives type 2, since
     * equals is called on the literal.
     */
    @SerializedName("category")
    @Expose
    private String category;
    @SerializedName("outdated")
    @Expose
    private boolean outdated;

    public String getName() { return name; }

    /**
     * Returns null when the JSON has no "position" key, because the field is an Integer.
     */
    public Integer getPosition() { return position; }

    public String getSlug() { return slug; }

    public String getId() { return iD; }

    /**
     * The FAQ home row this entry fills: 1 for the frequently asked group ("category" is
     * "frequently_asked"), 2 for a category of articles.
     */
    public int getType() { return "frequently_asked".equals(category) ? 1 : 2; }
}
