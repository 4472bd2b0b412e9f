/*
 * Reads orders: a guest order by client id, a guest order's progress from free query parameters,
 * and a customer's order list for a channel.
 */
package com.privirio.meshcommercesdk.retrofit.service.ordertracking;

import c.i.a.i.f.orders.Order;
import c.i.a.i.f.orders.OrderList;
import c.i.a.i.f.orders.OrderProgress;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface OrderTrackingService {

    @GET("/stores/{storeName}/orderbyclientID/{clientID}")
    Call<Order> getGuestOrderbyClientID(@Path("storeName") String storeName, @Path("clientID") String clientID);

    /**
     * Every map entry becomes a query parameter on orders/track; a null key or value makes
     * Retrofit throw while building the request, so the caller must fill the lookup fields with
     * non-null values.
     */
    @GET("/stores/{storeName}/orders/track")
    Call<OrderProgress> getGuestOrderDetails(@Path("storeName") String storeName, @QueryMap Map<String, String> params);

    @GET("/stores/{storeName}/customers/{customerID}/orders")
    Call<OrderList> getListOfOrders(@Path("storeName") String storeName, @Path("customerID") String customerID, @Query("channel") String channel);
}
