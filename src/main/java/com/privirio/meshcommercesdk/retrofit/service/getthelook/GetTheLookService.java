/*
 * Fetches an inspiration collection or a single inspiration for a store; both calls put the store
 * name and an id in the path and add the given map to the query string.
 */
package com.privirio.meshcommercesdk.retrofit.service.getthelook;

import app.model.inspiration.Inspiration;
import app.model.inspiration.Look;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface GetTheLookService {

    /**
     * Each map entry is sent as a query parameter, not as an HTTP header, and a null key or value
     * makes Retrofit throw while building the request.
     */
    @GET("/stores/{storeName}/inspirationcollections/{pageID}")
    Call<Look> getInspirationCollection(
            @Path("storeName") String storeName,
            @Path("pageID") String pageID,
            @QueryMap HashMap<String, String> cacheHeaders);

    @GET("/stores/{storeName}/inspirations/{newID}")
    Call<Inspiration> getInspiration(
            @Path("storeName") String storeName,
            @Path("newID") String newID,
            @QueryMap HashMap<String, String> cacheHeaders);
}
