/*
 * Declares Retrofit calls for postcode lookup and address prediction in a store; Retrofit builds
 * each request from the annotated path and query parameters.
 */
package com.privirio.meshcommercesdk.retrofit.service.address;

import com.privirio.meshcommercesdk.retrofit.model.customer.Postcode;
import com.privirio.meshcommercesdk.retrofit.model.customer.PredictiveAddress;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Interface for methods to gain/post Address information utilised with Retrofit within the mobile client.
 */
public interface AddressService {
    @GET("/stores/{storeName}/addresses/lookup")
    Call<List<Postcode>> getPostcodeLookup(@Path("storeName") String storeName, @Query("postcode") String postcode, @Query("channel") String channel);

    /**
     * Shares its path with getPredictiveAddresses and differs only in sending "retrieve" instead
     * of "query"; Retrofit leaves out any query parameter whose value is null.
     */
    @GET("/stores/{storeName}/addresses/lookup/predict")
    Call<List<PredictiveAddress>> getPredictiveAddress(@Path("storeName") String storeName, @Query("channel") String channel, @Query("locale") String locale, @Query("retrieve") String retrieve);

    @GET("/stores/{storeName}/addresses/lookup/predict")
    Call<List<PredictiveAddress>> getPredictiveAddresses(@Path("storeName") String storeName, @Query("channel") String channel, @Query("locale") String locale, @Query("query") String query);



}
