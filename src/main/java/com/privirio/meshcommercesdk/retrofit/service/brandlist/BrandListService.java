package com.privirio.meshcommercesdk.retrofit.service.brandlist;

import app.api.model.search.BrandSearchResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Interface for the methods used with the BRANDS LIST section of mob retro app.
 */
public interface BrandListService {

    /**
     * Without a leading slash this path resolves against the base URL's path. The leading-slash
     * paths elsewhere replace it.
     */
    @GET("brands")
    Call<BrandSearchResult> getBrandList(@Query("channel") String channel);
}
