/*
 * Mutable node of a category tree. Each node holds display data, its own filters and tags, and a
 * list of child categories that callers fill with addChild after construction. setExpanded is the
 * only setter, yet expanded takes part in equals and hashCode, so toggling it changes the node's
 * equality and hash. Equality compares children through List.equals, so two trees are equal only
 * when every descendant matches too.
 */
package com.privirio.meshcommercesdk.model.navigation;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NavigationCategory {

    private String code;
    private String title;
    private String url;
    private String imageUrl;
    private String description;
    private int depth;
    private boolean visible;
    private boolean expanded;
    private int sortOrder;
    private boolean enabled;
    private List<NavigationCategory> children;

    private List<String> tags;
    private List<ProductFilter> filters;

    /**
     * The argument order differs from the field order: title comes first, order is stored as
     * sortOrder, and expanded is not a parameter.
     */
    public NavigationCategory(String title, String url, int depth, String code, String description, int order, boolean visible, String imageUrl, List<ProductFilter> filters, List<String> tags, boolean enabled) {
        this.code = code;
        this.url = url;
        this.depth = depth;
        this.sortOrder = order;
        this.visible = visible;
        this.imageUrl = imageUrl;
        this.title = title;
        this.description = description;
        this.expanded = false;
        // children starts empty and is never null. filters and tags are stored as passed in, so
        // they may be null and are the caller's own list objects.
        children = new ArrayList<>();
        this.filters = filters;
        this.tags = tags;
        this.enabled = enabled;
    }

    public void addChild(NavigationCategory child) {
        children.add(child);
    }

    public NavigationCategory getChild(int childIndex) {
        // Throws IndexOutOfBoundsException for an index outside 0 to getChildCount() - 1.
        return children.get(childIndex);
    }

    public int getChildCount() {
        return children.size();
    }

    /**
     * Returns the live list, so adding to it has the same effect as addChild.
     */
    public List<NavigationCategory> getChildren() {
        return children;
    }

    public List<ProductFilter> getFilters() {
        return filters;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof NavigationCategory)) {
            return false;
        } else {
            NavigationCategory that = (NavigationCategory)o;
            // Compares every field except enabled. It checks depth, visible, expanded and
            // sortOrder first, then the object fields through Objects.equals. The exception is
            // url, which uses url.equals, so a null url on this object throws
            // NullPointerException.
            return this.getDepth() != that.getDepth() ? false : (this.isVisible() != that.isVisible() ? false : (this.isExpanded() != that.isExpanded() ? false : (this.getSortOrder() != that.getSortOrder() ? false : (!Objects.equals(this.getCode(), that.getCode()) ? false : (!this.getUrl().equals(that.getUrl()) ? false : (!Objects.equals(this.getImageUrl(), that.getImageUrl()) ? false : (!Objects.equals(this.getTitle(), that.getTitle()) ? false : (!Objects.equals(this.getDescription(), that.getDescription()) ? false : (!Objects.equals(this.getChildren(), that.getChildren()) ? false : (!Objects.equals(this.getTags(), that.getTags()) ? false : Objects.equals(this.getFilters(), that.getFilters())))))))))));
        }
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields as equals, so enabled does not affect the hash, and hashing a
        // node hashes its whole subtree through children.
        return Objects.hash(this.getCode(), this.getUrl(), this.getDepth(), this.isVisible(), this.getImageUrl(), this.getTitle(), this.getDescription(), this.isExpanded(), this.getSortOrder(), this.getChildren(), this.getTags(), this.getFilters());
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getTags() { return tags; }

    public String getDescription() {
        return description;
    }

    public int getDepth() {
        return depth;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Because expanded is part of equals and hashCode, changing it on a node held in a HashSet, or
     * used as a HashMap key, makes later lookups for that node miss.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
