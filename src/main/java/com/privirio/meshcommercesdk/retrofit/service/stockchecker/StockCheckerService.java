/*
 * Finds stores that hold stock of one product, either near a latitude and longitude or near a town
 * or postcode; both methods call the same URL and differ only in their query parameters.
 */
package com.privirio.meshcommercesdk.retrofit.service.stockchecker;

import app.store.locator.StoreSearchResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface StockCheckerService {

    /**
     * A null limit or channel is left out of the query, while lat and lon are sent as the given
     * strings.
     */
    @GET("/stores/{storeName}/products/{plu}/stockchecker")
    Call<StoreSearchResponse> getLocalStoresByLocation(@Path("storeName") String storeName, @Path("plu") String plu, @Query("lat") String lat, @Query("lon") String log, @Query("limit") Integer limit, @Query("channel") String channel);

    @GET("/stores/{storeName}/products/{plu}/stockchecker")
    Call<StoreSearchResponse> getLocalStoresByTownOrPostCode(@Path("storeName") String storeName, @Path("plu") String plu, @Query("location") String location, @Query("limit") Integer limit, @Query("channel") String channel);
}
