/*
 * Gives a shared entry point to CaldetorMediaApi for general media and for media of one product.
 * Each of its two methods checks the resource first and then relays the API's callback.
 */
package app.caldetor;

import app.api.model.product.ProductResponse;
import app.callback.ResultCallback;
import app.caldetor.api.CaldetorMediaApi;
import app.tracking.core.Switchable;

/**
 * Forwards requests to CaldetorMediaApi only when the resource is enabled. Results and error codes
 * pass through unchanged.
 */
public class CaldetorMediaLoader {

    private static CaldetorMediaLoader instance = null;

    private final CaldetorMediaApi api;

    private CaldetorMediaLoader(final CaldetorMediaApi api) {
        this.api = api;
    }

    /**
     * The api from the first call is kept; later arguments are ignored.
     */
    public static CaldetorMediaLoader getInstance(final CaldetorMediaApi api) {
        if (instance == null) {
            instance = new CaldetorMediaLoader(api);
        }

        return instance;
    }

    public void fetchMedia(final Switchable resource, final ResultCallback<ProductResponse> callback) {
        if (resource.isEnabled()) {
            // The inner callback relays each result as it comes, so the API's codes (an HTTP
            // status, or 1 or 2) reach the caller as they are.
            api.fetchMedia(resource, new ResultCallback<ProductResponse>() {
                @Override
                public void onError(int code) {
                    callback.onError(code);
                }

                @Override
                public void onSuccess(ProductResponse response) {
                    callback.onSuccess(response);
                }
            });
        } else {
            // A disabled resource reports 1 and the API is not called. The API also reports 1 for
            // an IOException.
            callback.onError(1);
        }
    }

    public void fetchMediaForProduct(final Switchable resource, String productId, final ResultCallback<ProductResponse> callback) {
        if (resource.isEnabled()) {
            // Same gate as fetchMedia. productId is handed to the API without any check.
            api.fetchMediaForProduct(resource, productId, new ResultCallback<ProductResponse>() {
                @Override
                public void onError(int code) {
                    callback.onError(code);
                }

                @Override
                public void onSuccess(ProductResponse response) {
                    callback.onSuccess(response);
                }
            });
        } else {
            callback.onError(1);
        }
    }

}
