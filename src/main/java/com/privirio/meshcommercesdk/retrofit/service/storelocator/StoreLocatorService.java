/*
 * Fetches one store location by id or a list of locations, with all filters passed as a query map.
 */
package com.privirio.meshcommercesdk.retrofit.service.storelocator;

import com.privirio.meshcommercesdk.retrofit.model.store.Store;
import com.privirio.meshcommercesdk.retrofit.model.store.StoreList;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface StoreLocatorService {

    @GET("/stores/{storeName}/storelocations/{storeId}")
    Call<Store> getStoreDetails(@Path("storeName") String storeName, @Path("storeId") String storeId, @QueryMap Map<String, String> params);

    /**
     * getAllStores and getSearchStore build identical requests, so only the map the caller passes
     * decides how the list is filtered; a null key or value in it makes Retrofit throw.
     */
    @GET("/stores/{storeName}/storelocations")
    Call<StoreList> getAllStores(@Path("storeName") String storeName, @QueryMap Map<String, String> params);

    @GET("/stores/{storeName}/storelocations")
    Call<StoreList> getSearchStore(@Path("storeName") String storeName, @QueryMap Map<String, String> params);
}
