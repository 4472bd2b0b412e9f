/*
 * Fetches story campaigns over authorized GET requests. getGetStoresUrl builds a paged
 * campaigns/{segment}/stories/{segment} URL on the API URL. The two public methods append an
 * api_key parameter, pass the URL to RequestManager.getAuthorized with the caller's handler and
 * then log it. Every value in these URLs is read from AppEnvironment when the call is made.
 */
package app.api;

import payment.callbacks.ResponseHandler;
import app.config.AppEnvironment;
import app.network.RequestManager;
import app.network.ResponseParser;
import app.tracking.core.ApiLogger;

public class StoryApi {
    private static final String handlerName = ResponseParser.class.getName();

    private final static String ownClassName = StoryApi.class.getName();

    private static StoryApi instance;

    protected StoryApi() {
    }

    public static StoryApi getInstance() {
        if (instance == null) {
            instance = new StoryApi();
        }
        return instance;
    }

    /**
     * With fromPos 20 and length 10, the URL ends in ?from=20&max=10; neither value is checked, so
     * negative numbers are sent as they are.
     */
    private static String getGetStoresUrl(int fromPos, int length, final String appLifeCycle, final String location) {
        return AppEnvironment.getInstance().getApiUrl() +
                "campaigns/" + appLifeCycle +
                "/stories/" + location +
                "?from=" + fromPos +
                "&max=" + length;
    }

    public void getMyStories(ResponseHandler responseHandler, int fromPos, int length) {
        // The app version fills the campaign segment, the OS version the stories segment, and the
        // language the api_key value. The api_key parameter joins with & because the paging query
        // already begins with ?.
        String urlRequest =
                getGetStoresUrl(fromPos, length, AppEnvironment.getInstance().getAppVersion(), AppEnvironment.getInstance().getOsVersion()) +
                        "&api_key=" + AppEnvironment.getInstance().getLanguage();

        RequestManager.getInstance().getAuthorized(urlRequest, responseHandler, handlerName,
                76, false, false, false);
        ApiLogger.getInstance().log(ownClassName, "getMyStyles()", "GET",
                String.format("URL: %s", urlRequest));
    }

    public void getAppStories(ResponseHandler responseHandler) {
        // Unpaged variant: the URL ends in /app, so api_key is the first parameter and joins with
        // ?.
        String urlRequest =
                AppEnvironment.getInstance().getApiUrl() + "campaigns/" + AppEnvironment.getInstance().getAppVersion() + "/app" +
                        "?api_key=" + AppEnvironment.getInstance().getLanguage();

        RequestManager.getInstance().getAuthorized(urlRequest, responseHandler, handlerName,
                77, false, false, false);
        ApiLogger.getInstance().log(ownClassName, "getMyStyles()", "GET",
                String.format("URL: %s", urlRequest));
    }
}
