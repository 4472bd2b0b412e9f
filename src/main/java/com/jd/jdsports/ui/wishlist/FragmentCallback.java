/*
 * Contract for refresh, toggle, message and size-selection calls; the size selector receives size
 * labels, stock flags and values as separate arrays together with the product and wish list id.
 */
package com.jd.jdsports.ui.wishlist;

import c.i.a.i.f.catalog.Product;

public interface FragmentCallback {

    public void setRefreshing(boolean isRefreshing);

    public void onToggle(Boolean hideout);

    public void onRefresh();

    public void showMessage(String message);

    public void showSizeSelector(String sizes[], boolean[] inStock, final String values[], final Product product, final String wishListId);
}
