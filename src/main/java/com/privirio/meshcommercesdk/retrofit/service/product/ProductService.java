/*
 * Catalogue endpoints for product detail, product listings with or without a category, barcode
 * lookup and a product's spin set of images. getProducts takes its path segment encoded, so a
 * value such as a/b keeps its slash instead of becoming a%2Fb, which lets one argument carry
 * several segments.
 */
package com.privirio.meshcommercesdk.retrofit.service.product;

import app.api.model.tracking.TrackingInfo;
import app.media.image.ProductImage;
import c.i.a.i.f.catalog.Product;
import app.search.facet.SearchResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ProductService {

    /**
     * The fixed expand list is always sent; channel and the map entries are appended after it, and
     * the map values go out without further encoding.
     */
    @GET("/stores/{storeName}/products/{sku}?expand=variations,informationBlocks,customisations,descriptionhtml")
    Call<Product> getProductDetails(@Path("storeName") String storeName, @Path("sku") String sku, @Query("channel") String channel, @QueryMap(encoded = true) Map<String, String> params);

    /********* SEARCH & FILTER PLP PRODUCTS ********/
    @GET("/stores/{storeName}/products/{categoryOrFiltersParams}")
    Call<SearchResponse> getProducts(@Path("storeName") String storeName, @Path(value = "categoryOrFiltersParams", encoded = true) String categoryID, @QueryMap(encoded = true)Map<String, String> meshQueries);

    /**
     * Same encoded query handling as getProducts, but with no segment after products, for listings
     * that have no category or filter path.
     */
    @GET("/stores/{storeName}/products")
    Call<SearchResponse> getProductsWithoutCategory(@Path("storeName") String storeName, @QueryMap(encoded = true)Map<String, String> meshQueries);

    @GET("/stores/{storeName}/barcodes/{sku}")
    Call<TrackingInfo> getBarcode(@Path("storeName") String storeName, @Path("sku") String sku);

    @GET("/stores/{storeName}/products/{sku}/imageSpinSet")
    Call<List<ProductImage>> getImageSpinSet(@Path("storeName") String storeName, @Path("sku") String sku, @Query("channel") String channel);
}
