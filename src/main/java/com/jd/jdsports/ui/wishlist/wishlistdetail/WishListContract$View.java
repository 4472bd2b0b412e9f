/*
 * Operations the wish list presenter calls on its screen. WishListPresenter fills the
 * showSizeSelector arrays index by index with option names, in-stock flags and SKUs, and passes
 * showErrorCode both message resource ids and raw codes such as 409.
 */
package com.jd.jdsports.ui.wishlist.wishlistdetail;

import android.content.Context;

import c.i.a.i.f.catalog.Product;
import app.share.list.Wishlist;

import com.jd.jdsports.ui.BaseView;

public interface WishListContract$View extends BaseView<WishListContract$Presenter>
{
    void showWishList(Wishlist wishList);
    
    void setEmptyState(boolean isEmpty);
    
    void setLoading(boolean isLoading);
    
    void showSizeSelector(String[] sizes, boolean[] inStock, String[] values, Product product, String wishListId);
    
    void showMessage(String message);
    
    void showErrorCode(final int code);
    
    void setCartCount(int count);
    
    void showAddedSuccess();
    
    void hideRefresh();
    
    void setTitle(String wishListTitle);
    
    String getString(int id);
    
    Context getContext();
    
    void showError();
}
