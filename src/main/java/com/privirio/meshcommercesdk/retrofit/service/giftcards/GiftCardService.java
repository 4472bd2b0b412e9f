/*
 * Looks up gift cards by store and card id, and puts a collection of gift cards onto a cart. The
 * leading slash makes each path resolve from the host root of the base URL.
 */
package com.privirio.meshcommercesdk.retrofit.service.giftcards;

import app.model.giftcard.GiftCardCollection;
import app.model.giftcard.GiftCardDetails;
import app.model.giftcard.GiftCardSummary;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface GiftCardService {

    /**
     * Uses the same URL as getGiftCard without the PIN; because Retrofit leaves out a null query
     * value, getGiftCard with a null cardPin builds this same request.
     */
    @GET("/stores/{storeName}/giftcards/{giftcardId}")
    Call<GiftCardDetails> getEGiftCard(@Path("storeName") String storeName, @Path("giftcardId") String giftcardID, @Query("channel") String channel);

    @GET("/stores/{storeName}/giftcards/{giftcardId}")
    Call<GiftCardDetails> getGiftCard(@Path("storeName") String storeName, @Path("giftcardId") String giftcardID, @Query("channel") String channel, @Query("cardPin") String cardPin);

    /**
     * Sends the collection as the body to the cart URL and reads the reply as a gift card summary.
     */
    @PUT("/stores/{storeName}/carts/{cartId}")
    Call<GiftCardSummary> putGiftCard(
            @Path("storeName") String storName,
            @Path("cartId") String cartId,
            @Query("channel") String channelName,
            @Body GiftCardCollection giftCardCollection);
}
