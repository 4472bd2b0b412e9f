/*
 * Declares two Retrofit GET calls that fetch a store's billing and delivery country lists; both
 * take the store name in the path and a channel query, and both parse into the same CountryList
 * type.
 */
package com.privirio.meshcommercesdk.retrofit.service.billingcountries;

import com.privirio.meshcommercesdk.retrofit.model.customer.CountryList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Interface for the methods used with the BILLING COUNTRIES section of retrofit
 */
public interface BillingCountriesService {

    @GET("/stores/{storeName}/billingcountries")
    Call<CountryList> getBillingCountries(@Path("storeName") String storeName, @Query("channel") String channel);

    @GET("/stores/{storeName}/deliverycountries")
    Call<CountryList> getDeliveryCountries(@Path("storeName") String storeName, @Query("channel") String channel);




}
