package com.privirio.meshcommercesdk.retrofit.service.LiveSearch;

import app.search2.PhraseList;
import app.search2.SearchResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Interface for the methods used with the LIVE SEARCH section in retrofit on the mobile client
 */
public interface LiveSearchService {
    /**
     * Both values fill path segments at the root, so the search text becomes a path segment, which
     * Retrofit path-encodes by default.
     */
    @GET("/{storeName}/{query}")
    Call<SearchResult> getLiveSearch(@Path("storeName") String storeName, @Path("query") String query);

    @GET("/stores/{storeName}/trendingsearches")
    Call<PhraseList> getTrendingItems(@Path("storeName") String storeName, @Query("channel") String channel);


}
