/*
 * Queries a remote store-locator service through Retrofit for the full store list, a text search,
 * or one store's details, and reports the results to callbacks. getInstance creates a shared
 * instance on its first call, taking the channel and site key from the user session passed in then
 * and building the service; sessions passed on later calls are ignored. Each request sends the
 * channel as a parameter and the site key as the first argument, enqueues the call asynchronously
 * and maps failures, with an IOException giving 1 and any other throwable giving 2.
 */
package store.locator;

import android.content.Context;

import app.config.UserSession;
import app.callback.ResultCallback;
import app.store.manager.StoreListCallback;
import app.api.ServiceFactory;
import app.tracking.core.Switchable;

import com.privirio.meshcommercesdk.retrofit.model.store.Store;
import com.privirio.meshcommercesdk.retrofit.model.store.StoreList;
import com.privirio.meshcommercesdk.retrofit.model.store.UserLocation;
import com.privirio.meshcommercesdk.retrofit.service.storelocator.StoreLocatorService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoreLocatorRemote {

    /**
     * Assigned in the constructor, so it exists once the first instance is built.
     */
    private static StoreLocatorService storeLocatorService;
    private static StoreLocatorRemote instance = null;

    private String channel;
    private String siteKey;


    /**
     * The locale becomes the channel and the token the site key, read once here; later changes to
     * the session do not reach them.
     */
    private StoreLocatorRemote(UserSession userSession) {
        channel = userSession.getLocale();
        siteKey = userSession.getToken();
        storeLocatorService = ServiceFactory.create(StoreLocatorService.class);
    }


    /**
     * Only the session passed on the first call is used.
     */
    public static StoreLocatorRemote getInstance(UserSession userSession) {
        if (instance == null) {
            instance = new StoreLocatorRemote(userSession);
        }
        return instance;
    }


    public void fetchAllStores(final Context context, Switchable networkUtil, boolean retry, boolean apiCall, UserLocation userLocation, final StoreListCallback callback) {

        Map<String, String> params = new HashMap<>();
        // Asks for results from offset 0 in summary form; the titlecase value is sent as given.
        params.put("from", Integer.toString(0));
        params.put("summary", Boolean.toString(true));
        params.put("titlecase", "country");
        params.put("channel", channel);

        // setting up service
        Call<StoreList> call = storeLocatorService.getAllStores(siteKey, params);

        // async call
        call.enqueue(new Callback<StoreList>() {
            @Override
            public void onFailure(Call<StoreList> call, Throwable t) {
                if (t instanceof IOException) {
                    callback.onError(1);
                } else {
                    callback.onError(2);
                }
            }

            @Override
            public void onResponse(Call<StoreList> call, Response<StoreList> response) {
                // A non-2xx response is reported as error 2.
                if (response.isSuccessful()) {

                    StoreList stores = response.body();
                    // A 2xx response without a store list gives error 24; otherwise the list goes
                    // to onStoresLoaded with null for its other three arguments.
                    if (stores.getStores() != null) {
                        callback.onStoresLoaded(stores.getStores(), null, null, null);
                    } else {
                        callback.onError(24);
                    }

                } else {
                    // Any non-2xx status gives error 2, the same code as a failure that is not an
                    // IOException.
                    callback.onError(2);
                }
            }
        });
    }

    public void searchStores(boolean isTablet, Context context, String query, Switchable networkStatus, boolean retry, UserLocation userLocation, final StoreListCallback callback) {

        Map<String, String> params = new HashMap<>();
        // The query text is sent unchanged, together with summary output and the channel.
        params.put("query", query);
        params.put("summary", Boolean.toString(true));

        params.put("channel", channel);

        // setting up service
        Call<StoreList> call = storeLocatorService.getSearchStore(siteKey, params);

        // async call
        call.enqueue(new Callback<StoreList>() {
            @Override
            public void onFailure(Call<StoreList> call, Throwable t) {
                if (t instanceof IOException) {
                    callback.onError(1);
                } else {
                    callback.onError(2);
                }
            }

            @Override
            public void onResponse(Call<StoreList> call, Response<StoreList> response) {
                if (response.isSuccessful()) {
                    StoreList stores = response.body();
                    if (stores.getStores() != null) {
                        // Found stores are passed on the same way as in fetchAllStores.
                        callback.onStoresLoaded(stores.getStores(), null, null, null);
                    } else {
                        callback.onError(24);
                    }

                } else {
                    // Unlike fetchAllStores, a non-2xx search gives 24, the same code as a
                    // response with no list, so callers cannot tell the two apart.
                    callback.onError(24);
                }
            }
        });
    }


    public void fetchStoreDetails(Context context, Switchable networkStatus, String storeId, boolean networkStatus1, UserLocation userLocation, final ResultCallback<Store> resultCallback) {

        // setting up parameters
        Map<String, String> params = new HashMap<>();
        params.put("channel", channel);
        // Asks the service to include the store's media contents in the details.
        params.put("expand", "storeLocationMediaContents");

        // setting up service
        Call<Store> call = storeLocatorService.getStoreDetails(siteKey, storeId, params);

        // async call
        call.enqueue(new Callback<Store>() {
            @Override
            public void onFailure(Call<Store> call, Throwable t) {
                if (t instanceof IOException) {
                    resultCallback.onError(1);
                } else {
                    resultCallback.onError(2);
                }
            }

            @Override
            public void onResponse(Call<Store> call, Response<Store> response) {
                // A non-2xx response is reported as error 2.
                if (response.isSuccessful()) {
                    Store store = response.body();
                    // A 2xx response with an empty body gives error 25 instead of passing null on.
                    if (store != null) {
                        resultCallback.onSuccess(store);
                    } else {
                        resultCallback.onError(25);
                    }
                } else {
                    // Any non-2xx status gives error 2.
                    resultCallback.onError(2);
                }
            }
        });
    }


}
