/*
 * Declares the calls the product-list screen makes on its presenter: setters that describe the
 * search (filters, term, category, page, page size, sort), loading and paging, lookups for the
 * screen's text and sort state, and the quick-buy and wishlist actions.
 */
package com.jd.jdsports.ui.productListing;

import c.i.a.i.f.catalog.Product;
import app.search.facet.FacetValue;
import app.search.facet.SearchFacet;
import app.tracking.core.Switchable;

import com.jd.jdsports.ui.BasePresenter;
import com.privirio.meshcommercesdk.model.navigation.ProductFilter;

import java.util.List;

import org.json.JSONArray;

/**
 * Interface for the presenter component of the Product List
 */

public interface ProductListContract$Presenter extends BasePresenter {

    void searchProducts(String productID, JSONArray customisedSet, boolean orientation);

    /**
     * The list fragment passes loadExtraItems true for the next page on scroll and false for a
     * first-page load; it always passes updateList false.
     */
    void loadProducts(Switchable switchable, boolean loadExtraItems, boolean updateList);

    void setFilters(List<ProductFilter> filters);

    void setSearchTerm(String query);

    void setSortOrder(int sortIndex);

    void setPageSize(int pageSize);

    void setCategoryId(String categoryId);

    void setPage(int pageIndex);

    void selectPage(int pageIndex);

    void clearFilters();

    void resetProductList();

    List<ProductFilter> getSelectedFilters();

    String getMessageText(int messageID);

    String getSearchTerm();

    int getCurrentPage();

    int getTotalCount();

    /**
     * The list fragment uses the result as the checked item of its sort dialog, so -1 leaves none
     * checked.
     */
    int findSelectedIndex(List<FacetValue> options);

    boolean hasMorePages();

    SearchFacet getCurrentCategory();

    void showProductDetail(int wasViewed, Product viewedProduct, String title);

    void addToBasket(String productId, String selectedSize, Product product, boolean orientation);

    void loadFacetValues(String productId, boolean orientation);

    void loadFilterOptions(String productId, boolean orientation);

    void submitAddToCart(int quantity, String selectedList, Product item, String selectedSize);
}
