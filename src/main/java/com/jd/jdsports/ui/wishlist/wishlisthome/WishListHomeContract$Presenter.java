package com.jd.jdsports.ui.wishlist.wishlisthome;

import app.share.list.Wishlist;

import com.jd.jdsports.ui.BasePresenter;

/**
 * Presenter side of the wishlists home: loads the lists and creates, edits, deletes and shares
 * the customer's lists.
 */
public interface WishListHomeContract$Presenter extends BasePresenter {
    void loadLists(boolean fromCache);

    void createList(String label, boolean isPublic);

    void editList(Wishlist list, String label, boolean isPublic);

    void deleteList(Wishlist list);

    void shareList(Wishlist list);
}
