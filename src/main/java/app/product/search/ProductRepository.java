/*
 * Runs product search, product detail, spin-image and barcode requests through one shared
 * ProductService and converts each HTTP outcome into a ResultCallback success or an integer error
 * code. getInstance must run before any request, because it creates the service: an authenticated
 * one when showLoader is true, a plain one otherwise. searchProducts reads the shared FilterState,
 * builds a path and query map, and both request variants share handleProductsResponse. loadProduct
 * keeps fetched products and their date strings in memory for getProduct. Network failures become
 * 1 for I/O errors and 2 otherwise; HTTP 404 becomes 26 or 29 depending on the request.
 */
package app.product.search;

import android.content.Context;

import app.api.ServiceFactory;
import app.api.model.tracking.TrackingInfo;
import app.callback.ResultCallback;
import c.i.a.i.f.catalog.Product;
import c.i.a.i.f.catalog.ImagePath;
import app.config.UserSession;
import app.customer.account.TokenStore;
import app.media.image.ProductImage;
import app.product.navigation.FilterState;
import app.search.facet.SearchResponse;
import app.tracking.core.Switchable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.privirio.meshcommercesdk.retrofit.service.product.ProductService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductRepository {
    /**
     * Not synchronized, so getInstance assumes it is called from a single thread.
     */
    private static ProductRepository instance = null;
    private UserSession session = UserSession.getInstance();
    /**
     * Static and set only when a new instance is created, so showLoader on later calls has no
     * effect until reset() runs.
     */
    private static ProductService productService;
    /**
     * Keyed by product id; productDates holds the date string each entry was loaded with.
     */
    private final Map<String, Product> products = new HashMap<>();
    private final Map<String, String> productDates = new HashMap<>();

    private ProductRepository() { }
    // 1 for I/O failures, 2 for any other failure
    private int toErrorCode(Throwable t) { return (t instanceof IOException) ? 1 : 2; }
    public static ProductRepository getInstance(Context context, boolean showLoader) {
        if (instance == null) {
            instance = new ProductRepository();
            if(showLoader) {
                productService = ServiceFactory.createAuthenticatedService(
                        context,
                        ProductService.class,
                        UserSession.getInstance().getToken(),
                        TokenStore.getInstance()
                );
            } else {
                productService = ServiceFactory.createService(ProductService.class);
            }
        }
        return instance;
    }

    /*  Fetches products using query updated by FilterState. */
    public void searchProducts(Switchable sw,  final ResultCallback<SearchResponse> callback) {
        // FilterState supplies the base query params, the keyword and the category id.
        FilterState filterState = FilterState.getInstance();
        String path = "search";
        Map<String, String> params = new HashMap<>();

        // Get feature parameters and place inside query
        params.putAll(filterState.buildQueryParams());

        String keyword = filterState.getKeyword();
        String categoryId = filterState.getCategoryId();

        // A keyword takes priority over a category id. For keyword "shoes" the request goes to
        // path "category/shoes".
        if (keyword != null && !keyword.equals("")) {
            path = "category/" + keyword;
        } else if (categoryId != null && !categoryId.equals("")) {
            // The "sku=," form is tested first because "sku=" alone would leave the comma. For
            // "sku=,A1" the sku param is "A1"; for "sku=A1" it is also "A1". replace strips every
            // occurrence, not only a leading one.
            if (categoryId.contains("sku=,")) {
                params.put("sku", categoryId.replace("sku=,",""));
            } else if(categoryId.contains("sku=")) {
                params.put("sku", categoryId.replace("sku=",""));
            } else {
                // Any other category id is sent as a free-text query while the path stays
                // "search".
                params.put("query", categoryId);
            }
        } else if(categoryId == null || categoryId.equals("")) {
            // With neither a keyword nor a category id, the empty path sends the request to the
            // endpoint that takes no path.
            path = "";
        }

        // Put after the filter params, so these two keys override any same-named keys from
        // buildQueryParams.
        params.put("channel", session.getLocale());
        params.put("customerLoyalty", "1");

        if (path != null && !path.equals("")) {
            // The path, not a raw category id, fills the categoryId argument here, e.g. "search"
            // or "category/shoes".
            fetchProductsByCategory(callback, params, path);
        } else {
            fetchProductsWithoutCategory(callback, params);
        }
    }

    private void fetchProductsByCategory(final ResultCallback<SearchResponse> callback, Map<String, String> params, String categoryId) {
        productService.getProducts(session.getToken(), categoryId, params).enqueue(new Callback<SearchResponse>() {
            @Override
            public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                handleProductsResponse(callback, response);
            }

            @Override
            public void onFailure(Call<SearchResponse> call, Throwable t) {
                callback.onError(toErrorCode(t));
            }
        });
    }

    private void fetchProductsWithoutCategory(final ResultCallback<SearchResponse> callback, Map<String, String> params) {
        productService.getProductsWithoutCategory(session.getToken(), params).enqueue(new Callback<SearchResponse>() {
            @Override
            public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                handleProductsResponse(callback, response);
            }

            @Override
            public void onFailure(Call<SearchResponse> call, Throwable t) {
                callback.onError(toErrorCode(t));
            }
        });
    }

    private void handleProductsResponse(final ResultCallback<SearchResponse> callback, Response<SearchResponse> response) {
        if (response.isSuccessful()) {
            // The body is used without a null check, so a successful response is expected to carry
            // one.
            SearchResponse searchResponse = response.body();

            if (searchResponse.getSearchFeedBack() != null) {
                JsonObject searchFeedBack = searchResponse.getSearchFeedBack().getAsJsonObject();
                // A REDIRECT feedback marks the response as a redirect. Only a PRODUCT navigation
                // also copies its target into the sku, so other redirect kinds carry no sku.
                if (searchFeedBack.get("type").getAsString().equals("REDIRECT")) {
                    searchResponse.setRedirect(true);
                    JsonObject navigation = searchFeedBack.getAsJsonObject("navigation");
                    if (navigation.get("type").getAsString().equals("PRODUCT")) {
                        searchResponse.setSku(navigation.get("target").getAsString());
                    }
                }
            }

            callback.onSuccess(searchResponse);
        } else if (response.code() == 404) {
            callback.onError(26);
        } else {
            callback.onError(2);
        }
    }

    public void fetchProductDetails(Switchable sw, String sku, boolean includeLoyalty, final ResultCallback<Product> callback) {
        Map<String, String> params = new HashMap<>();

        // The loyalty flag is sent only when requested; loadProduct always asks without it.
        if (includeLoyalty) {
            params.put("customerLoyalty", "1");
        }

        productService.getProductDetails(session.getToken(), sku, session.getLocale(), params).enqueue(new Callback<Product>() {
            @Override
            public void onResponse(Call<Product> call, Response<Product> response) {
                if (response.isSuccessful()) {
                    Product product = response.body();

                    // Categories arrive either as plain strings or as objects. Both are converted
                    // to ImagePath so setCategories gets one type, e.g. ["shoes", {...}] becomes
                    // an ImagePath with path "shoes" followed by one parsed from the object.
                    if(product.getCategoriesAsJson() != null) {

                        List<JsonElement> categoriesAsJson = product.getCategoriesAsJson();
                        List<ImagePath> categories = new ArrayList<>();
                        for (JsonElement categorysString : categoriesAsJson) {

                            if (categorysString instanceof JsonObject) {
                                categories.add(GsonInstrumentation.fromJson(new Gson(), categorysString, ImagePath.class));
                            } else {
                                String categoryString = categorysString.getAsString();
                                ImagePath catId = new ImagePath();
                                catId.setPath(categoryString);
                                categories.add(catId);
                            }
                        }

                        product.setCategories(categories);
                    }

                    callback.onSuccess(product);
                } else if (response.code() == 404) {
                    // Product lookups report 404 as 29 rather than the 26 used for searches.
                    callback.onError(29);
                } else {
                    callback.onError(2);
                }
            }

            @Override
            public void onFailure(Call<Product> call, Throwable t) {
                callback.onError(toErrorCode(t));
            }
        });
    }

    /**
     * The product details of productId as fetchProductDetails gives them, kept for getProduct; a
     * product already loaded on the same date is answered from memory.
     */
    public void loadProduct(Switchable sw, final String productId, final String date, final ResultCallback<Product> callback) {
        // A hit needs both a cached entry and the same date string. Loading "A1" with "2024-01-01"
        // and again with a different date refetches it. date must not be null, since equals is
        // called on it.
        if (products.containsKey(productId) && date.equals(productDates.get(productId))) {
            callback.onSuccess(products.get(productId));
            return;
        }
        fetchProductDetails(sw, productId, false, new ResultCallback<Product>() {
            @Override
            public void onSuccess(Product product) {
                // The cache is written only on success, so a failed fetch keeps any older entry
                // and date.
                products.put(productId, product);
                productDates.put(productId, date);
                callback.onSuccess(product);
            }

            @Override
            public void onError(int code) {
                callback.onError(code);
            }
        });
    }

    /** The product loadProduct last loaded for productId, or null. */
    public Product getProduct(String productId) {
        return products.get(productId);
    }

    public void fetchImageSpinSet(Switchable sw, String sku, final ResultCallback callback) {
        // The callback is raw-typed; on success it receives the List of ProductImage from the
        // body.
        productService.getImageSpinSet(session.getToken(), sku, session.getLocale()).enqueue(new Callback<List<ProductImage>>() {
            @Override
            public void onResponse(Call<List<ProductImage>> call, Response<List<ProductImage>> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else if (response.code() == 404) {
                    callback.onError(26);
                } else {
                    callback.onError(2);
                }
            }

            @Override
            public void onFailure(Call<List<ProductImage>> call, Throwable t) {
                callback.onError(toErrorCode(t));
            }
        });
    }

    /**
     * Only the instance is cleared. The next getInstance builds a new instance and service, and
     * the in-memory product cache starts empty.
     */
    public static void reset() {
        instance = null;
    }

    public void fetchBarcodeProduct(Switchable sw, String sku, final ResultCallback<TrackingInfo> callback) {
        productService.getBarcode(session.getToken(), sku).enqueue(new Callback<TrackingInfo>() {
            @Override
            public void onResponse(Call<TrackingInfo> call, Response<TrackingInfo> response) {
                if (response.isSuccessful()) {
                    TrackingInfo barCodeResponse = response.body();

                    callback.onSuccess(barCodeResponse);
                } else if (response.code() == 404) {
                    // Barcode lookups use the same 404 code as product details.
                    callback.onError(29);
                } else {
                    callback.onError(2);
                }
            }

            @Override
            public void onFailure(Call<TrackingInfo> call, Throwable t) {
                callback.onError(toErrorCode(t));
            }
        });
    }
}
