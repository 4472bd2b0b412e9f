/*
 * Fetches the billing country list through a BillingCountriesService that is built once, alongside
 * the first instance, sending the session token and locale from UserSession. The result arrives
 * asynchronously on a ResultCallback. A successful HTTP response passes its body, a non-success
 * status reports 2, and a transport failure reports the code from errorCode.
 */
package app.billing.countries;

import app.api.ServiceFactory;
import app.callback.ResultCallback;
import app.config.UserSession;
import app.tracking.core.Switchable;

import com.privirio.meshcommercesdk.retrofit.model.customer.CountryList;
import com.privirio.meshcommercesdk.retrofit.service.billingcountries.BillingCountriesService;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class BillingCountriesLoader {

    private static BillingCountriesLoader instance = null;
    private UserSession settings;
    private static BillingCountriesService billingCountriesService;

    private BillingCountriesLoader() {
        settings = UserSession.getInstance();
    }

    /**
     * An IOException gives 1 and any other throwable gives 2, so callers can tell transport errors
     * from the rest.
     */
    private static int errorCode(final Throwable t) {
        if (t instanceof IOException) {
            return 1;
        }

        return 2;
    }

    public static BillingCountriesLoader getInstance() {
        if (instance == null) {
            instance = new BillingCountriesLoader();
            billingCountriesService = ServiceFactory.create(BillingCountriesService.class);
        }

        return instance;
    }

    /**
     * resource is not read here; BillingCountriesCache checks it before calling.
     */
    public void fetchBillingCountries(final Switchable resource, final ResultCallback<CountryList> callback) {

        // Token and locale are read at call time, so session changes apply from the next fetch on.
        Call<CountryList> call = billingCountriesService.getBillingCountries(settings.getToken(), settings.getLocale());

        call.enqueue(new Callback<CountryList>() {
            @Override
            public void onResponse(Call<CountryList> call, Response<CountryList> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(2);
                }
            }

            @Override
            public void onFailure(Call<CountryList> call, Throwable t) {
                callback.onError(BillingCountriesLoader.errorCode(t));
            }
        });
    }
}
