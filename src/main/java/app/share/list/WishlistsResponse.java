/*
 * Gson envelope for a "wishlists" array. getWishlists returns null when the key is absent.
 */
package app.share.list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WishlistsResponse {

    @Expose
    @SerializedName("wishlists")
    private List<Wishlist> wishlists = null;

    public List<Wishlist> getWishlists() {
        return wishlists;
    }


}
