/*
 * Fetches the app's widget configuration list and the latest-version data as asynchronous calls
 * and reports through a ResultCallback. Requests use the token from the UserSession captured at
 * construction. The widget request adds the app id read from AppEnvironment at call time, and the
 * version request adds the session locale. Unlike AddressApi, transport failures are not told
 * apart from other errors: both map to code 2. reset() discards the singleton, so the next
 * getInstance() builds a new one with the current UserSession and a new service.
 */
package app.config;

import app.api.ServiceFactory;
import app.config2.Widget;
import app.callback.ResultCallback;
import app.tracking.core.ApiLogger;
import app.tracking.core.Switchable;

import com.google.gson.JsonElement;
import com.privirio.meshcommercesdk.retrofit.service.Config.ConfigService;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConfigApi {
    private static ConfigApi instance;
    private static ConfigService configService;

    private UserSession session;

    private ConfigApi() {
        //singleton
        session = UserSession.getInstance();
    }

    public static ConfigApi getInstance() {
        if (instance == null) {
            instance = new ConfigApi();
            configService = ServiceFactory.createService(ConfigService.class);
        }
        return instance;
    }

    public void fetchAppConfigs(final Switchable controller, final ResultCallback<List<Widget>> callback) {
        Call<List<Widget>> call = configService.getAppConfiguration(session.getToken(), AppEnvironment.getInstance().getAppId());

        call.enqueue(new Callback<List<Widget>>() {

            @Override
            public void onFailure(Call<List<Widget>> call, Throwable t) {
                // Every throwable, including a network IOException, is reported as 2.
                callback.onError(2);
            }

            @Override
            public void onResponse(Call<List<Widget>> call, Response<List<Widget>> response) {
                // A successful response with an empty list counts as a failure, so callers never
                // get an empty config list.
                if (response.isSuccessful() && response.body().size() > 0) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(2);
                }
            }
        });
    }

    public void fetchLatestVersion(final Switchable controller, String platform, final ResultCallback<JsonElement> callback) {
        Call<JsonElement> call = configService.getLatestVersion(session.getToken(), platform, session.getLocale());

        call.enqueue(new Callback<JsonElement>() {

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                callback.onError(2);
            }

            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    // Only a 2xx response reaches this branch; any other error body also goes to
                    // onSuccess, but with null, and an unreadable one to onError(2).
                    callback.onSuccess(response.body());
                } else {
                    try {
                        // The error body stream can be read only once. Its text is parsed as JSON
                        // shaped like {"error":{"message":"Store disabled."}}.
                        String errorString = response.errorBody().string();
                        JSONObject eon = new JSONObject(errorString);

                        if (!eon.isNull("error")) {
                            JSONObject error = eon.getJSONObject("error");
                            if(!error.isNull("message")){
                                String message = error.getString("message");
                                // The match is exact and case-sensitive: only "Store disabled."
                                // gives code 73. Any other message, or a body without
                                // error.message, gives onSuccess(null).
                                if("Store disabled.".equals(message)){
                                    // store disabled
                                    callback.onError(73);
                                } else {
                                    callback.onSuccess(null);
                                }
                                return;
                            }
                        }
                        callback.onSuccess(null);
                    } catch (IOException e) {
                        ApiLogger.logException(e);
                        callback.onError(2);
                    } catch (JSONException e) {
                        ApiLogger.logException(e);
                        callback.onError(2);
                    }
                }
            }
        });
    }

    public void reset(){
        // Clears only the instance. The static service is replaced on the next getInstance(), and
        // a ConfigManager that already holds the old ConfigApi keeps using it.
        instance = null;
    }
}
