/*
 * Declares Retrofit calls for a cart's payment options; both responses are left untyped, so Gson
 * yields generic maps and lists that callers must inspect.
 */
package com.privirio.meshcommercesdk.retrofit.service.cart;

import app.api.model.order.OrderUrls;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Interface for methods to access cart payment data through mob retro app .
 */
public interface CartPaymentService {


    @GET("/stores/{storeName}/carts/{cartId}/paymentmethods")
    Call<List<Object>> getPaymentMethod(@Path("storeName") String storeName, @Path("cartId") String cartId, @Query("channel") String channel);

    /**
     * Posts the OrderUrls body through Retrofit's configured converter and needs both the store
     * name and the cart id in the path.
     */
    @POST("/stores/{storeName}/carts/{cartId}/PapPalPayments")
    Call<Object> isPayPalExpressAvailable(@Path("storeName") String storeIdentifier, @Path("cartId") String cartId, @Query("channel") String channel,  @Body OrderUrls order);


}
