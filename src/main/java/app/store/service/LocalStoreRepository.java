/*
 * Sends local-store lookups, either by coordinates and radius or by town and post code, to the
 * StockChecker service and passes the parsed reply to a ResultCallback. One instance is shared.
 * Each request adds the token and locale from UserSession and runs asynchronously through
 * Retrofit's enqueue, so the methods return before any result arrives. Both lookups apply the same
 * checks to the reply: a non-2xx status or a missing body is a failure, and a failure with no HTTP
 * response is mapped by toErrorCode.
 */
package app.store.service;

import app.api.ServiceFactory;
import app.callback.ResultCallback;
import app.config.UserSession;
import app.store.locator.StoreSearchResponse;
import app.tracking.core.Switchable;

import com.privirio.meshcommercesdk.retrofit.service.stockchecker.StockCheckerService;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Repository for local-store lookups through the StockChecker Retrofit service.
 *
 * Results are delivered through a ResultCallback: the parsed StoreSearchResponse,
 * or an error code (1 for network failures, 2 for any other failure).
 */
public class LocalStoreRepository {

    /**
     * volatile together with the lock gives double-checked creation, so concurrent first calls
     * build at most one instance.
     */
    private static volatile LocalStoreRepository instance;
    private static final Object lock = new Object();

    private final UserSession settings;
    private final StockCheckerService stockCheckerService;

    private LocalStoreRepository(UserSession authSettings) {
        this.settings = authSettings;
        this.stockCheckerService = ServiceFactory.createService(StockCheckerService.class);
    }

    public static LocalStoreRepository getInstance(UserSession authSettings) {
        // authSettings is used only by the call that creates the instance; later arguments are
        // ignored.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new LocalStoreRepository(authSettings);
                }
            }
        }
        return instance;
    }


    // ====================================
    //   Fetch stores by location
    // ====================================

    public void fetchStoresByLocation(
            Switchable localStore,
            String lat,
            String lng,
            String radius,
            Integer limit,
            ResultCallback<StoreSearchResponse> callback) {

        // The token and locale are read from the session at each request, not at construction.
        Call<StoreSearchResponse> call = stockCheckerService.getLocalStoresByLocation(
                settings.getToken(),
                lat,
                lng,
                radius,
                limit,
                settings.getLocale()
        );
        call.enqueue(new Callback<StoreSearchResponse>() {
            @Override
            public void onResponse(
                    Call<StoreSearchResponse> call,
                    Response<StoreSearchResponse> response
            ) {
                // A non-2xx status is reported as code 2 without reading the body.
                if (!response.isSuccessful()) {
                    // A null callback is allowed: the request still runs and its result is
                    // dropped.
                    if (callback != null) callback.onError(2);
                    return;
                }

                StoreSearchResponse body = response.body();
                // A successful status with no parsed body is treated like a failed one.
                if (body == null) {
                    if (callback != null) callback.onError(2);
                    return;
                }

                if (callback != null) callback.onSuccess(body);
            }

            @Override
            public void onFailure(Call<StoreSearchResponse> call, Throwable t) {
                // This is reached only when no HTTP response was handled; the throwable's type
                // picks the code.
                if (callback != null) callback.onError(toErrorCode(t));
            }
        });
    }

    // ====================================
    //   Fetch stores by town or post code
    // ====================================

    public void fetchStoresByTownOrPostCode(
            Switchable localStore,
            String townOrCity,
            String postCode,
            Integer limit,
            ResultCallback<StoreSearchResponse> callback) {

        // Same flow as fetchStoresByLocation, with town and post code in place of coordinates and
        // radius.
        Call<StoreSearchResponse> call = stockCheckerService.getLocalStoresByTownOrPostCode(
                settings.getToken(),
                townOrCity,
                postCode,
                limit,
                settings.getLocale()
        );

        call.enqueue(new Callback<StoreSearchResponse>() {
            @Override
            public void onResponse(
                    Call<StoreSearchResponse> call,
                    Response<StoreSearchResponse> response
            ) {
                if (!response.isSuccessful()) {
                    if (callback != null) callback.onError(2);
                    return;
                }

                StoreSearchResponse body = response.body();
                if (body == null) {
                    if (callback != null) callback.onError(2);
                    return;
                }

                if (callback != null) callback.onSuccess(body);
            }

            @Override
            public void onFailure(Call<StoreSearchResponse> call, Throwable t) {
                if (callback != null) callback.onError(toErrorCode(t));
            }
        });
    }

    // ====================================
    //   Local helpers
    // ====================================

    private int toErrorCode(Throwable throwable) {
        // An IOException from Retrofit's onFailure becomes 1, and any other throwable becomes 2.
        if (throwable instanceof IOException) {
            return 1;
        }
        return 2;
    }

}
