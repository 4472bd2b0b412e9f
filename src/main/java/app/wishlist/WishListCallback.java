/*
 * Receives the wishlists an operation gives back, or its numeric error code.
 */
package app.wishlist;

import app.share.list.Wishlist;

import java.util.List;

public interface WishListCallback {

    void onSuccess (List<Wishlist> wishLists);

    void onError (int errorCode);
}
