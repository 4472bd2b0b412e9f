/*
 * Builds ApiRequest objects from a url, handler, parser tag and action id, starts them, and tracks
 * which ones are pending for each handler. The get, getWithHeaders, getAuthorized, put and post
 * methods all forward to send, each with a fixed method code and defaults for the other arguments.
 * send looks up the parser by tag, adds optional sensor and authorization headers, records the
 * request under its handler, and then executes it. removeRequest drops a request again and deletes
 * the handler's entry once its list is empty. init passes the Application to c.a.a.a_2.b.
 */
package app.network;

import android.app.Application;

import app.config.AppEnvironment;
import app.config.UserSession;
import app.customer.account2.CustomerProfile;
import payment.callbacks.ResponseHandler;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Instrumented
public class RequestManager {

    public void get(String url, ResponseHandler listener, String factoryTag, int actionId, String authToken, String contentType, boolean withResults, boolean sendSensorData) {
        send(url, listener, factoryTag, actionId, authToken, contentType, 2, withResults, null, sendSensorData, false);
    }

    private static RequestManager instance;

    /**
     * Requests sent for each handler and not yet removed; one handler can have several of them in
     * flight at once.
     */
    private HashMap<ResponseHandler, List<ApiRequest>> pendingRequests;
    /**
     * Response factories keyed by class name. Only ResponseParser is registered, so send with any
     * other tag gets a null factory.
     */
    private HashMap<String, ResponseFactory> parsers;

    private RequestManager() {
        pendingRequests = new HashMap<>();
        parsers = new HashMap<>();
        parsers.put(ResponseParser.class.getName(), new ResponseParser());
    }

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }


    public void send(String url, ResponseHandler listener, String parser, int actionId, String data, String authToken, int method, boolean withResults, HashMap<String, String> headers, boolean sendSensorData, boolean authorized) {
        ApiRequest request = new ApiRequest(
                actionId,
                method,
                parsers.get(parser),
                listener,
                AppEnvironment.getInstance().getAppId()
        );

        request.setData(data);

        request.setAuthToken(authToken);


        // Both header steps create the map only when it is needed, so a request with neither flag
        // and no caller headers never gets a setHeaders call. A map passed in by the caller is
        // written into directly.
        if (sendSensorData) {
            if (headers == null) {
                headers = new HashMap<>();

            }
            headers.put("X-acf-sensor-data", c.a.a.a_2.a());
        }

        if (authorized) {
            if (headers == null) {
                headers = new HashMap<>();
            }
            // Guests get no Authorization header, but the authorized flag has already created a
            // map, so an empty map is still set on the request.
            if ( !  CustomerProfile.getInstance().isGuest()) {

                headers.put("Authorization", "Bearer " + UserSession.getInstance().getStoreId());
            }
        }

        if (headers != null)
            request.setHeaders(headers);


        // Files the request under its handler, creating that handler's list on first use, before
        // it is handed to execute.
        List<ApiRequest> requests;
        requests = pendingRequests.get(listener);

        if (requests == null) {
            requests = new ArrayList<>();
            pendingRequests.put(listener, requests);
        }
        requests.add(request);

        AsyncTaskInstrumentation.execute(request, url);
    }

    public void getWithHeaders(String resourceUrl, ResponseHandler listener, String parserTag, int actionId, boolean withResults, HashMap<String, String> headers, boolean sendSensorData) {
        send(resourceUrl, listener, parserTag, actionId, null, null, 0, withResults, headers, sendSensorData, false);
    }

    public void getAuthorized(String resourceUrl, ResponseHandler listener, String parserTag, int actionId ,boolean withResults, boolean sendSensorData, boolean authorized) {
        send(resourceUrl, listener, parserTag, actionId, null, null, 0, withResults, null, sendSensorData, authorized);
    }

    public void init(Application parent) {
        c.a.a.a_2.b(parent);
    }


    /**
     * Finds the list through the request's own handler and removes the request by equals; an
     * unknown handler or request leaves the map unchanged.
     */
    public void removeRequest(ApiRequest apiRequest, Response2 response) {
        ResponseHandler listener = apiRequest.getListener();

        List<ApiRequest> requests = pendingRequests.get(listener);

        if (requests != null) {
            requests.remove(apiRequest);
            if (requests.size() == 0) {
                pendingRequests.remove(listener);
            }
        }

    }

    public void put(String resourceUrl, ResponseHandler listener, String parserTag, int actionId, String data, String authToken, boolean withResults, boolean sendSensorData, boolean authorized) {
        send(resourceUrl, listener, parserTag, actionId, data, authToken, 3, withResults, null, sendSensorData, authorized);
    }

    public void post(String resourceUrl, ResponseHandler listener, String parserTag, int actionId, String data, String authToken, boolean withResults, boolean sendSensorData, boolean authorized) {

        send(resourceUrl, listener, parserTag, actionId, data, authToken, 1, withResults, null, sendSensorData, authorized);
    }
}
