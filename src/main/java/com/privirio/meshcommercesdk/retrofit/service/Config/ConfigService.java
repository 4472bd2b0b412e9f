package com.privirio.meshcommercesdk.retrofit.service.Config;

import app.config2.Widget;

import com.google.gson.JsonElement;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Interface for the methods used with the APP CONFIG section in retrofit on the mobile client
 */
public interface ConfigService {

    /**
     * The {storeName} placeholder is filled from the parameter named storeId; Retrofit matches by
     * the annotation value. The body stays a raw JsonElement.
     */
    @GET("/stores/{storeName}/updates")
    Call<JsonElement> getLatestVersion(@Path("storeName") String storeId, @Query("version") String version, @Query("channel") String channel);

    @GET("/stores/{storeName}/deviceConfigurations")
    Call<List<Widget>> getAppConfiguration(@Path("storeName") String storeId, @Query("channel") String channel);

}
