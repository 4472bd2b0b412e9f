/*
 * Declares Retrofit calls that read, create and change a cart; every response is an untyped
 * Object, and the leading slash on each path makes Retrofit resolve it from the host root of the
 * base URL.
 */
package com.privirio.meshcommercesdk.retrofit.service.cart;

import app.api.model.order.DiscountInfo;
import app.api.model.order.Order;
import app.api.model.order.OrderChannel;
import app.api.model.order.delivery.DeliveryWrapper;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Interface for methods linked to cart information through mob retro app.
 */
public interface CartService {

    @GET("/stores/{storeName}/carts/{cartId}")
    Call<Object> getCart(@Path("storeName") String storeName, @Path("cartId") String cartId, @Query("channel") String channel);

    @POST("/stores/{storeName}/carts")
    Call<Object> addCart(@Path("storeName") String storeIdentifier, @Query("channel") String channel, @Body OrderChannel cart);

    @PUT("/stores/{storeName}/carts/{cartId}")
    Call<Object> updateCart(@Path("storeName") String storeIdentifier, @Path("cartId") String cartId, @Query("channel")String channel, @Body OrderChannel cart);

    /**
     * Uses the same PUT URL as updateCart and applyDiscountCode, with the body type deciding what
     * the server changes; unlike them it sends no channel query.
     */
    @PUT("/stores/{storeName}/carts/{cartId}")
    Call<Object> cartSetCustomer(@Path("storeName")String storeIdentifier, @Path("cartId") String cartId, @Body Order customer);


    @PUT("/stores/{storeName}/carts/{cartId}")
    Call<Object> applyDiscountCode(@Path("storeName") String storeIdentifier, @Path("cartId") String cartId, @Query("channel")String channel, @Body DiscountInfo discount);

    /**
     * Its path ends in a slash, so the request URL does too, unlike the other cart PUTs.
     */
    @PUT("/stores/{storeName}/carts/{cartId}/")
    Call<Object> updateDeliveryMethod(@Path("storeName") String storeIdentifier, @Path("cartId") String cartId, @Query("channel") String channel, @Body DeliveryWrapper delivery);


}
