/*
 * Requests the reviews of a single product. getProductReviews builds products/{sku}/reviews on the
 * base URL, appends the app-id channel query and passes the URL to RequestManager.getAuthorized
 * with the caller's handler, then logs it. The class is reached through a lazily created single
 * instance.
 */
package app.api;

import payment.callbacks.ResponseHandler;
import app.config.AppEnvironment;
import app.network.RequestManager;
import app.network.ResponseParser;
import app.tracking.core.ApiLogger;

public class ReviewApi {
    private static final String handlerName = ResponseParser.class.getName();

    private final static String ownClassName = ReviewApi.class.getName();

    private static ReviewApi instance;

    protected ReviewApi() {
    }

    private static String getChannelQuery() {
        return "?channel=" + AppEnvironment.getInstance().getAppId();
    }

    public static ReviewApi getInstance() {
        if (instance == null) {
            instance = new ReviewApi();
        }
        return instance;
    }

    /**
     * The sku is concatenated unchanged, so a null sku puts the text null in the path. Nothing is
     * returned; the handler is handed to getAuthorized.
     */
    public void getProductReviews(final String sku, final ResponseHandler handler) {
        String urlRequest = AppEnvironment.getInstance().getBaseUrl() + "products/" + sku + "/reviews";
        urlRequest += getChannelQuery();

        RequestManager.getInstance().getAuthorized(urlRequest, handler, handlerName, 42,
                false, false, false);
        ApiLogger.getInstance().log(ownClassName, "productReviewsRequest()", "GET",
                String.format("URL: %s", urlRequest));
    }
}
