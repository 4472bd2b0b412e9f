/*
 * Queries CaldetorService for media, always with version "v1", the account id held in a static
 * field, and request options passed as a parameter map. fetchMedia sends limit 4.
 * fetchMediaForProduct adds a productid filter and sends limit 10. Both map results the same way.
 * A successful response passes its body, an unsuccessful one passes the raw HTTP status as the
 * error code, and a transport failure passes 1 for an IOException or 2 otherwise.
 */
package app.caldetor.api;

import app.api.ServiceFactory;
import app.api.model.product.ProductResponse;
import app.callback.ResultCallback;
import app.config.UserSession;
import app.tracking.core.Switchable;

import com.privirio.meshcommercesdk.retrofit.service.caldetor.CaldetorService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CaldetorMediaApi {
    private static CaldetorMediaApi instance = null;
    private static CaldetorService caldetorService;

    /**
     * Shared by all calls and null until setAccountId runs. Each fetch sends whatever value it
     * holds at call time.
     */
    private static String accountId;

    private CaldetorMediaApi() {
        UserSession.getInstance();
    }

    private int errorCode(final Throwable t) {
        if (t instanceof IOException) {
            return 1;
        }

        return 2;
    }

    public static CaldetorMediaApi getInstance() {
        if (instance == null) {
            instance = new CaldetorMediaApi();
            // The base URL is read from FasciaConfig only when the first instance is made. A later
            // change to that URL does not rebuild the service.
            caldetorService = ServiceFactory.createWithBaseUrl(CaldetorService.class, com.jd.jdsports.appsettings.FasciaConfig.getInstance().getCaldetorUrl());
        }

        return instance;
    }

    public static void setAccountId(String id) {
        accountId = id;
    }

    public void fetchMedia(final Switchable resource, final ResultCallback<ProductResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("limit", String.valueOf(4));

        Call<ProductResponse> call = caldetorService.getCaldetorMedia("v1", accountId, params);

        call.enqueue(new Callback<ProductResponse>() {
            @Override
            public void onResponse(Call<ProductResponse> call, Response<ProductResponse> response) {
                if (response.isSuccessful()) {
                    ProductResponse responseBody = response.body();

                    callback.onSuccess(responseBody);
                } else {
                    // The error here is the HTTP status itself, e.g. 404. HTTP statuses run from
                    // 100 to 599, so they never collide with the 1 and 2 from errorCode.
                    callback.onError(response.code());
                }
            }

            @Override
            public void onFailure(Call<ProductResponse> call, Throwable t) {
                callback.onError(CaldetorMediaApi.this.errorCode(t));
            }
        });

    }

    public void fetchMediaForProduct(final Switchable resource, String productId, final ResultCallback<ProductResponse> callback) {
        Map<String, String> params = new HashMap<>();
        // For productId "123" the filter value is "productid:123"; a null productId becomes
        // "productid:null" through string concatenation.
        params.put("filter", "productid:" + productId);
        params.put("limit", String.valueOf(10));

        Call<ProductResponse> call = caldetorService.getCaldetorMedia("v1", accountId, params);

        call.enqueue(new Callback<ProductResponse>() {
            @Override
            public void onResponse(Call<ProductResponse> call, Response<ProductResponse> response) {
                if (response.isSuccessful()) {
                    ProductResponse responseBody = response.body();

                    callback.onSuccess(responseBody);
                } else {
                    // As in fetchMedia, the HTTP status is passed on as the error code.
                    callback.onError(response.code());
                }
            }

            @Override
            public void onFailure(Call<ProductResponse> call, Throwable t) {
                callback.onError(CaldetorMediaApi.this.errorCode(t));
            }
        });
    }
}
