/*
 * Models one selectable value inside a search facet, with its label, count, path, value and
 * selected flag, bound from JSON by Gson. Identity is the display name alone, and equals, hashCode
 * and toString all go through displayName. clone builds a fresh copy field by field, and
 * SearchFacet.clone uses it to copy its value list.
 */
package app.search.facet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class FacetValue {
    @SerializedName("count")
    @Expose
    private String count;
    @SerializedName("displayName")
    @Expose
    private String displayName;
    @SerializedName("path")
    @Expose
    private String path;
    @SerializedName("selected")
    @Expose
    private boolean selected;
    @SerializedName("value")
    @Expose
    private String value;

    @Override
    public FacetValue clone(){
        // Builds a new instance instead of calling super.clone, so the class need not implement
        // Cloneable and the method throws no checked exception.
        FacetValue facetValue = new FacetValue();
        facetValue.setSelected(selected);
        facetValue.setDisplayName(displayName);
        facetValue.setCount(count);
        facetValue.setPath(path);
        facetValue.setValue(value);
        return facetValue;
    }

    public String getCount() {
        return count;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean getSelected() {
        return selected;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object object) {
        boolean equal = false;

        // Only displayName is compared, so values with the same label but different counts, paths
        // or selected flags are equal. For example, "Red" with count "3" equals "Red" with count
        // "5".
        if (object instanceof FacetValue) {
            FacetValue facetValue = (FacetValue) object;
            if (displayName.equals(facetValue.displayName)) {
                equal = true;
            }
        }

        return equal;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * The result is -1 when displayName is null.
     */
    @Override
    public int hashCode() {
        int hash = -1;
        if(displayName!=null) {
            hash = Objects.hash(displayName);
        }
        return hash;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Returns the label, so a list of values prints as its display names.
     */
    @Override
    public String toString() {
        return displayName;
    }
}
