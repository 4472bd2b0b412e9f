/*
 * Declares Retrofit calls to read and update a customer and to list or delete their stored payment
 * cards; each call is scoped by store name and customer id in the path.
 */
package com.privirio.meshcommercesdk.retrofit.service.customer;

import com.privirio.meshcommercesdk.retrofit.model.customer.CardListResponse;
import com.privirio.meshcommercesdk.retrofit.model.customer.Customer;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Interface for methods to get/post customer information with Retrofit in the mobile client.
 */
public interface CustomerService {

    @GET("/stores/{storeName}/customers/{customerId}")
    Call<Customer> getUserDetails(@Path("customerId") String customerId, @Path("storeName") String storeIdentifier, @Query("channel") String channel, @Query("expand") String customer);

    @PUT("/stores/{storeName}/customers/{customerId}")
    Call<Customer> updateCustomerDetails(@Body Customer customer, @Path("customerId") String customerId, @Path("storeName") String storeIdentifier, @Query("channel") String channel);

    @GET("/stores/{storeName}/customers/{customerId}/paymentcards")
    Call<CardListResponse> getStoredCards(@Path("customerId") String customerId, @Path("storeName") String storeIdentifier, @Query("channel") String channel, @Query("displayadyencards") String displayAdyenCards);

    /**
     * Deletes one card by storedCardId and parses the response as a CardListResponse.
     */
    @DELETE("/stores/{storeName}/customers/{customerId}/paymentcard/{storedCardId}")
    Call<CardListResponse> deleteStoredCard(@Path("customerId") String customerId, @Path("storedCardId") String storedCardId, @Path("storeName") String storeIdentifier, @Query("channel") String channel);

}
