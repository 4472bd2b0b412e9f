/*
 * Defines the view for the product listing screen, which its presenter drives. It covers loading,
 * busy, refresh and retry states; showing, appending and paging products; the sort, filter and
 * facet dialogs; variant and size picking, add-to-bag, the size guide and customisation; and plain
 * errors, messages and the no-results state. getContext and getUserSession give the presenter the
 * Android context and a Switchable session. getSortName turns a sort position into its display
 * name, and setGridMode takes a single flag for one-column mode.
 */
package com.jd.jdsports.ui.productListing;

import android.content.Context;

import c.i.a.i.f.catalog.Product;
import app.search.facet.FacetValue;
import app.search.facet.SearchFacet;
import app.cart2.CartManager;
import app.product.ProductInfo;
import app.tracking.core.Switchable;

import com.jd.jdsports.ui.BaseView;

import java.util.List;

/**
 * Interface for the view component of the Product List
 */

public interface ProductListContract$View extends BaseView<ProductListContract$Presenter> {

    Context getContext();

    void showEmptyMessage();

    void showPromotion(String promoText, int iconResource);

    void showProducts(List<Product> products);

    void setRefreshing(boolean refreshing);

    void setBusy(boolean busy);

    void setLoadMoreEnabled(boolean enabled);

    void notifyDataChanged();

    void setTitleRes(int resId);

    void showPageCount(int pageNumber, int pageCount);

    void resetScroll();

    void setGridMode(boolean oneColumnMode);

    void setSortEnabled(boolean sortEnabled);

    void setPullToRefresh(boolean pullToRefresh);

    void showFilters(List<FacetValue> facetValues);

    void setWishlistEnabled(boolean wishlistEnabled);

    void showSortDialog();

    void hideSortDialog();

    String getSortName(int pos);

    void appendProducts(List<Product> products);

    void showFilterDialog();

    void clearFilters();

    void showVariantDialog(String[] variantsForDialog, boolean[] checkedVariants, String[] allVariants, Product product);

    void showAddToBag(String size, int quantity, Product product);

    void onProductChosen(String displayColour,Product product);

    void showVariantPicker(Product product, String[] fullVariants);

    void showNoResults();

    void hideKeyboard();

    void showSearchFilters(ProductInfo productInfo);

    void showError(String message);

    void showMessage(String title, String message, String buttonText);

    void showRetry();

    void showLoading();

    Switchable getUserSession();

    void setFilterVisible(boolean visible);

    void showFacets(SearchFacet searchFacet);

    void showSizeGuide(Product product, String category, CartManager basketManager);

    void showTitle(String title);

    void showCustomisation(String productId, String selectedSize, String imageUrl);
}
