/*
 * Holds a page of brand search results: the list of brand facets plus paging numbers for page
 * count, start offset and total found. Getters and setters let callers read the decoded values or
 * build a result by hand.
 */
package app.api.model.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BrandSearchResult {

    @SerializedName("brands")
    @Expose
    private List<SearchFacet> brands = null;

    /**
     * The paging fields are boxed Integers, so each getter returns null when its key is missing
     * from the JSON.
     */
    @SerializedName("pageCount")
    @Expose
    private Integer pageCount;

    @SerializedName("start")
    @Expose
    private Integer start;

    @SerializedName("totalFound")
    @Expose
    private Integer totalFound;


    public List<SearchFacet> getBrands() {
        return brands;
    }

    public Integer getPageCount() {
        return pageCount;
    }

    public Integer getStart() {
        return start;
    }

    public Integer getTotalFound() {
        return totalFound;
    }

    public void setBrands(List<SearchFacet> brands) {
        this.brands = brands;
    }

    public void setPageCount(Integer pageCount) {
        this.pageCount = pageCount;
    }

    public void setStart(Integer start) {
        this.start = start;
    }

    public void setTotalFound(Integer totalFound) {
        this.totalFound = totalFound;
    }
}
