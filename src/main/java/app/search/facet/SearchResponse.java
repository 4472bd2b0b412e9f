/*
 * Holds one page of search results as Gson reads it from JSON: counts, paging, the facets offered
 * and selected, the product list, raw feedback JSON and the sort order. Three fields have no Gson
 * annotations, so a Gson built to require @Expose skips them. updateProducts replaces the product
 * list and records a count, while setSku and setRedirect record a SKU and a redirect flag.
 */
package app.search.facet;

import c.i.a.i.f.catalog.Product;

import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchResponse {
    @SerializedName("count")
    @Expose
    private int count;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("pageCount")
    @Expose
    private int pageCount;
    @SerializedName("path")
    @Expose
    private String path;
    @SerializedName("selectedFacets")
    @Expose
    private List<SearchFacet> selectedFacets = null;
    @SerializedName("facets")
    @Expose
    private List<SearchFacet> facets = null;
    @SerializedName("products")
    @Expose
    private List<Product> products = null;
    /**
     * Stays 0 until updateProducts is called, and is separate from the JSON count and totalFound.
     */
    private int newProductCount = 0;
    /**
     * Kept as a raw JsonElement, so reading its structure is left to the caller.
     */
    @SerializedName("searchFeedback")
    @Expose
    private JsonElement searchFeedBack = null;

    @SerializedName("sortOrder")
    @Expose
    private SortOrder sortOrder;
    @SerializedName("start")
    @Expose
    private int start;
    @SerializedName("totalFound")
    @Expose
    private int totalFound;

    private String sku;
    private boolean redirect;


    public int getCount() {
        return count;
    }

    public List<SearchFacet> getSelectedFacets() {
        return selectedFacets;
    }

    public List<SearchFacet> getFacets() {
        return facets;
    }

    public String getName(){
        return name;
    }

    public int getNewProductCount() {
        return newProductCount;
    }

    public String getPath(){
        return path;
    }

    public List<Product> getProducts(){
        return products;
    }

    public JsonElement getSearchFeedBack(){
        return searchFeedBack;
    }

    public String getSku() {
        return sku;
    }

    public SortOrder getSortOrder(){
        return sortOrder;
    }

    public int getTotalFound() {
        return totalFound;
    }

    public boolean getRedirect() {
        return redirect;
    }

    /**
     * Replaces the list reference without copying it, and stores productCount as given without
     * comparing it to the list size.
     */
    public void updateProducts(List<Product> filteredProducts, int productCount) {
        products = filteredProducts;
        newProductCount = productCount;
    }

    public void setRedirect(boolean redirect) {
        this.redirect = redirect;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }
}
