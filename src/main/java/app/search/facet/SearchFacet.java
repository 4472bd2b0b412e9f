/*
 * Models one search facet, a named and keyed group of FacetValue choices with display settings,
 * bound from JSON by Gson. clone returns a copy with a new value list holding clones of each
 * FacetValue, so the copy's selections can change without touching the original. Equality and
 * hashing use displayName and key together.
 */
package app.search.facet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SearchFacet {
    @SerializedName("displayName")
    @Expose
    private String displayName;
    @SerializedName("isExclusive")
    @Expose
    private boolean isExclusive;
    @SerializedName("key")
    @Expose
    private String key;
    @SerializedName("quickRefine")
    @Expose
    private boolean quickRefine;
    @SerializedName("values")
    @Expose
    private List<FacetValue> values = null;
    @SerializedName("defaultState")
    @Expose
    private String defaultState;
    @SerializedName("facetType")
    @Expose
    private String facetType;
    @SerializedName("height")
    @Expose
    private String height;
    @SerializedName("maxDisplayValues")
    @Expose
    private String maxDisplayValues;

    @Override
    public SearchFacet clone() {
        // A new instance filled through setters. Every field except values is a String or a
        // boolean, so copying the values across is enough.
        SearchFacet searchFacet= new SearchFacet();
        searchFacet.setDisplayName(displayName);
        searchFacet.setKey(key);
        searchFacet.setIsExclusive(isExclusive);
        searchFacet.setQuickRefine(quickRefine);
        searchFacet.setFacetType(facetType);
        searchFacet.setMaxDisplayValues(maxDisplayValues);
        searchFacet.setDefaultState(defaultState);
        searchFacet.setHeight(height);
        if (values != null) {
            // A new list of clones, so adding, removing or selecting values on the copy leaves
            // this facet's list unchanged.
            List<FacetValue> valueList = new ArrayList<>();
            for(FacetValue facetValue : values){
                valueList.add(facetValue.clone());
            }
            searchFacet.setValues(valueList);
        }

        return searchFacet;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean getIsExclusive() {
        return isExclusive;
    }

    public String getKey() {
        return key;
    }

    public List<FacetValue> getValues() {
        return values;
    }

    @Override
    public boolean equals(Object object) {
        boolean equal = false;

        if (object instanceof SearchFacet) {
            SearchFacet searchFacet = (SearchFacet) object;
            // Both displayName and key must match, so a facet with the same label under another
            // key is a different facet.
            if (displayName.equals(searchFacet.getDisplayName())
                    && key.equals(searchFacet.getKey())) {
                equal = true;
            }
        }

        return equal;
    }

    public boolean getQuickRefine() {
        return quickRefine;
    }

    public void setDefaultState(String defaultState) {
        this.defaultState = defaultState;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public int hashCode() {
        int hash = -1;
        // Gives -1 unless both fields are set. For example, a facet with a displayName but a null
        // key hashes to -1.
        if(displayName!=null && key!=null) {
            hash = Objects.hash(displayName, key);
        }

        return hash;
    }

    public void setFacetType(String facetType) {
        this.facetType = facetType;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setIsExclusive(boolean isExclusive) {
        this.isExclusive = isExclusive;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMaxDisplayValues(String maxDisplayValues) {
        this.maxDisplayValues = maxDisplayValues;
    }

    public void setQuickRefine(boolean quickRefine) {
        this.quickRefine = quickRefine;
    }

    public void setValues(List<FacetValue> values) {
        this.values = values;
    }
}
