/*
 * Declares Retrofit GET calls for a cart's delivery choices: nearby collection stores parsed into
 * StoreList, and options for a proposed address returned untyped.
 */
package com.privirio.meshcommercesdk.retrofit.service.cart;

import com.privirio.meshcommercesdk.retrofit.model.store.StoreList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Interface for methods linked to delivery methods through mob retro app.
 */
public interface DeliveryMethodsService {

    /**
     * The search text goes in the "query" parameter, and the stores list in the result may be null
     * if the response omits it.
     */
    @GET("/stores/{storeName}/carts/{cartId}/delivery/storelocations")
    Call<StoreList> getStoresForPostCode(@Path("storeName") String storeName, @Path("cartId") String cartId, @Query("query") String query, @Query("channel") String channel);

    @GET("/stores/{storeName}/carts/{cartId}/deliveryOptionsForProposedAddress")
    Call<Object> getDeliveryOptionsForProposedAddress(@Path("storeName") String storeName, @Path("cartId") String cartId,
                                                         @Query("deliverylocale") String deliveryLocale,
                                                         @Query("contract") String contract,
                                                         @Query("channel") String channel);

}
