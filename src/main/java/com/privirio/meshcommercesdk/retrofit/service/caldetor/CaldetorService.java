/*
 * Declares one Retrofit GET that fetches media for a datasource under a versioned path.
 */
package com.privirio.meshcommercesdk.retrofit.service.caldetor;

import app.api.model.product.ProductResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * Interface for methods linked to the caldetor interface.
 */
public interface CaldetorService {
    /**
     * encoded=true makes Retrofit send the map's keys and values as given, so callers must
     * URL-encode them first.
     */
    @GET("/{version}/media/{datasource_id}")
    Call<ProductResponse> getCaldetorMedia(@Path("version") String version, @Path("datasource_id") String datasource_id, @QueryMap(encoded=true) Map<String, String> options);
}
