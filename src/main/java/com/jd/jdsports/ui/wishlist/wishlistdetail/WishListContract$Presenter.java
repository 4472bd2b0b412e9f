package com.jd.jdsports.ui.wishlist.wishlistdetail;

import android.content.Context;

import c.i.a.i.f.catalog.Product;
import app.share.list.ProductItem;
import app.share.list.Wishlist;

import com.jd.jdsports.ui.BasePresenter;

import java.util.List;

/**
 * Presenter side of the wishlist detail screen: shows one list, moves an item to the basket (with
 * a size) and removes items, on the device or from the customer's list.
 */
public interface WishListContract$Presenter extends BasePresenter {
    void loadWishList(String id);

    void addProduct(Product product, String wishListId, boolean isFromSearch);

    void removeItems(Context context, Product wishList, List<ProductItem> products);

    void fetchWishListDetails(Context context, Wishlist wishList, Product product, String store, String storeId, String appId);
}
