/*
 * Maps one navigation entry and, through children, a tree of them, with each level read from the
 * same JSON shape. AppConfig holds the top level.
 */
package app.config2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NavItem {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("icon")
    @Expose
    private NavIcon icon;
    @SerializedName("navigation")
    @Expose
    private NavigationLink navigation;
    @SerializedName("navigationName")
    @Expose
    private String navigationName;
    /**
     * A boxed Boolean, so it is null when the key is missing, and unboxing it to boolean then
     * throws NullPointerException.
     */
    @SerializedName("onlyForPremiumMembers")
    @Expose
    private Boolean onlyForPremiumMembers;
    @SerializedName("styles")
    @Expose
    private List<String> styles;
    /**
     * Null rather than empty when a node has no children key, so any walk of the tree must check
     * for null.
     */
    @SerializedName("children")
    @Expose
    private List<NavItem> children = null;

    public List<NavItem> getChildren() {
        return children;
    }

    public NavIcon getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public NavigationLink getNavigation() {
        return navigation;
    }

    public String getNavigationName() {
        return navigationName;
    }

    public Boolean getOnlyForPremiumMembers() {
        return onlyForPremiumMembers;
    }

    public List<String> getStyles() {
        return styles;
    }
}
