/*
 * Loads store navigation, page lists, single content pages, navigation pages with their banner
 * sets, and content snippets. Each call is keyed by store name, and most also take a channel.
 */
package com.privirio.meshcommercesdk.retrofit.service.navigation;

import app.config2.AppConfig;
import app.config2.BannerSet;
import app.config2.ContentPage;
import app.config2.PageList;
import app.config2.SnippetList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface NavAndHomeService {
    @GET("/stores/{storeName}/nav")
    Call<AppConfig> getNav(@Path("storeName") String storeName, @Query("channel") String channel);

    @GET("/stores/{storeName}/pages")
    Call<PageList> getPage(@Path("storeName") String storeName, @Query("channel") String channel);

    @GET("/stores/{storeName}/pages/{targetId}")
    Call<ContentPage> getInfoPage(@Path("storeName") String storeName, @Path("targetId") String targetId, @Query("channel") String channel);

    /**
     * The fixed expand query stays in the URL and Retrofit appends the channel after it, e.g.
     * ?expand=bannersets&channelName=web; this endpoint names the parameter channelName, not
     * channel.
     */
    @GET("/stores/{storeName}/navigationpages/{targetId}?expand=bannersets")
    Call<BannerSet> getNavPage(@Path("storeName") String storeName, @Path("targetId") String targetId, @Query("channelName") String channel);

    /**
     * Here the channel is a path segment rather than a query, so a null channelName makes Retrofit
     * throw instead of leaving it out.
     */
    @GET("/stores/{storeName}/snippets/{channelName}?expand=content")
    Call<SnippetList> getSnippet(@Path("storeName") String storeName, @Path("channelName") String channelName);
}
