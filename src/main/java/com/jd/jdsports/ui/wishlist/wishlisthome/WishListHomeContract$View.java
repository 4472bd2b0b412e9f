package com.jd.jdsports.ui.wishlist.wishlisthome;

import android.content.Context;

import app.share.list.Wishlist;

import com.jd.jdsports.ui.BaseView;

import java.util.List;

/**
 * View side of the wishlists home: the on-device list first, then the lists kept for the signed-in
 * customer.
 */
public interface WishListHomeContract$View extends BaseView<WishListHomeContract$Presenter> {
    void showLists(List<Wishlist> lists);

    void setSignedIn(boolean signedIn);

    void setLoading(boolean loading);

    void showErrorCode(int code);

    void shareList(String name, String shareUrl);

    Context getContext();
}
