/*
 * Requests the brand list for the session locale through a BrandListService created with the first
 * instance, and reports the outcome on a ResultCallback. The HTTP status is not checked. Any
 * response with a non-null body counts as success, and both a null body and a transport failure
 * report error 32.
 */
package app.brands;

import app.api.ServiceFactory;
import app.api.model.search.BrandSearchResult;
import app.callback.ResultCallback;
import app.config.UserSession;
import app.tracking.core.Switchable;

import com.privirio.meshcommercesdk.retrofit.service.brandlist.BrandListService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BrandListLoader {

    private static BrandListLoader instance = null;
    private UserSession settings;
    private static BrandListService brandListService;

    private BrandListLoader() {
        settings = UserSession.getInstance();
    }

    public static BrandListLoader getInstance() {
        if (instance == null) {
            instance = new BrandListLoader();
            brandListService = ServiceFactory.create(BrandListService.class);
        }

        return instance;
    }

    /**
     * resource is not read here; BrandListManager checks it before calling.
     */
    public void fetchBrandList(final Switchable resource, final ResultCallback<BrandSearchResult> callback) {
        Call<BrandSearchResult> call = brandListService.getBrandList(settings.getLocale());

        call.enqueue(new Callback<BrandSearchResult>() {
            @Override
            public void onResponse(Call<BrandSearchResult> call, Response<BrandSearchResult> response) {
                // Retrofit gives a null body for non-success responses, so this test also turns
                // HTTP errors into 32.
                BrandSearchResult apiResponse = response.body();

                if (apiResponse != null) {
                    callback.onSuccess(apiResponse);
                } else {
                    callback.onError(32);
                }
            }

            @Override
            public void onFailure(Call<BrandSearchResult> call, Throwable t) {
                callback.onError(32);
            }
        });
    }
}
