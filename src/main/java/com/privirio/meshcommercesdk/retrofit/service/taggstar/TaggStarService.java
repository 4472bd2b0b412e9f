package com.privirio.meshcommercesdk.retrofit.service.taggstar;

import app.analytics.tracking.BasketVisit;
import app.analytics.tracking.CategoryVisit;
import app.analytics.tracking.OrderConversion;
import app.analytics.tracking.ProductVisit;
import app.analytics.tracking.TaggStarResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * key is a percent-encoded path segment, and a null key throws before any request. The leading
 * slash drops any path the base URL has.
 */
public interface TaggStarService {

    // Create a new category visit for a given key
    @POST("/api/v2/key/{key}/category/visit")
    Call<TaggStarResponse> createCategoryVisit(@Path("key") String key, @Body CategoryVisit categoryVisit);

    // Create a new product visit for a given key
    @POST("/api/v2/key/{key}/product/visit")
    Call<TaggStarResponse> createProductVisit(@Path("key") String key, @Body ProductVisit productVisit);

    // Create a new basket visit for a given key
    @POST("/api/v2/key/{key}/basket/visit")
    Call<TaggStarResponse> createBasketVisit(@Path("key") String key, @Body BasketVisit basketVisit);

    // Create a new order conversion for a given key
    @POST("/api/v2/key/{key}/conversion/order")
    Call<TaggStarResponse> createOrderConversion(@Path("key") String key, @Body OrderConversion orderConversion);
}
