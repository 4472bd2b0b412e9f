/*
 * Manages a customer's wishlists within a store: creates a list, adds items, removes items, edits
 * a list, deletes one and fetches all of them with their products expanded. Every call takes the
 * store name and customer id as path segments and the channel as a query parameter, and each write
 * sends a JSON body.
 */
package com.privirio.meshcommercesdk.retrofit.service.wishlist;

import app.share.list.ListCreateRequest;
import app.share.list.ShareGroup;
import app.share.list.SharedList;
import app.share.list.Wishlist;
import app.share.list.WishlistsResponse;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface WishListService {

    /**
     * Posts to the collection URL to make a new list, and the reply is read as a shared list.
     */
    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @POST("/stores/{storeName}/customers/{customerid}/wishlists")
    Call<SharedList> createWishList(@Path("storeName") String storeName, @Path("customerid") String customerID, @Query("channel") String channel, @Body ListCreateRequest requestObj);

    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @PUT("/stores/{storeName}/customers/{customerid}/wishlists/{wishlistid}")
    Call<Wishlist> addItemToRemoteWishList(@Path("storeName") String storeName, @Path("customerid") String customerID, @Path("wishlistid") String wishlistID, @Query("channel") String channel, @Body ShareGroup requestObj);

    /**
     * Uses the same PUT URL as editWishList, with actionProduct filling the wishlist id segment;
     * here the caller sends a whole Wishlist and gets the updated Wishlist back.
     */
    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @PUT("/stores/{storeName}/customers/{customerid}/wishlists/{editwishlistid}")
    Call<Wishlist> deleteItemFromWishList(@Path("storeName") String storeName, @Path("customerid") String customerID, @Path("editwishlistid") String actionProduct, @Query("channel") String channel, @Body Wishlist requestObj);

    /**
     * Same URL as deleteItemFromWishList, but it sends a ListCreateRequest and reads a
     * WishlistsResponse.
     */
    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @PUT("/stores/{storeName}/customers/{customerid}/wishlists/{editwishlistid}")
    Call<WishlistsResponse> editWishList(@Path("storeName") String storeName, @Path("customerid") String customerID, @Path("editwishlistid") String actionProduct, @Query("channel") String channel, @Body ListCreateRequest requestObj);

    /**
     * The reply is kept as a raw ResponseBody, which the caller must close after reading it.
     */
    @DELETE("/stores/{storeName}/customers/{customerid}/wishlists/{deletewishlistid}")
    Call<ResponseBody> deleteWishList(@Path("storeName") String storeName, @Path("customerid") String customerID, @Path("deletewishlistid") String deleteWishlistID, @Query("channel") String channel);

    /**
     * The fixed expand query asks for products and simple product detail, and the channel is
     * appended after it.
     */
    @GET("/stores/{storeName}/customers/{customerid}/wishlists?expand=products,simpleproductdetail")
    Call<WishlistsResponse> getWishList(@Path("storeName") String storeName, @Path("customerid") String customerID, @Query("channel") String channel);
}
