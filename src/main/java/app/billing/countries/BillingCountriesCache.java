/*
 * Keeps the billing country list in memory after the first successful fetch, so later callers get
 * it without another request. When nothing is cached, fetchCountries fetches through
 * BillingCountriesLoader only if the resource is enabled, and otherwise reports error 1.
 */
package app.billing.countries;

import app.callback.ResultCallback;
import app.tracking.core.Switchable;

import com.privirio.meshcommercesdk.retrofit.model.customer.CountryList;

public final class BillingCountriesCache {

    private static BillingCountriesCache instance = null;

    private BillingCountriesLoader loader;
    private CountryList countries;

    private BillingCountriesCache(BillingCountriesLoader loader) {
        this.loader = loader;
    }

    /**
     * The loader from the first call is kept; loaders passed to later calls are ignored.
     */
    public static BillingCountriesCache getInstance(BillingCountriesLoader loader) {
        if (instance == null) {
            instance = new BillingCountriesCache(loader);
        }

        return instance;
    }

    public void fetchCountries(final Switchable resource, final ResultCallback<CountryList> callback) {
        if (countries != null) {
            callback.onSuccess(countries);
        } else {
            if (resource.isEnabled()) {
                loader.fetchBillingCountries(resource, new ResultCallback<CountryList>() {
                    @Override
                    public void onError(int code) {
                        callback.onError(code);
                    }

                    @Override
                    public void onSuccess(CountryList result) {
                        // Only a success fills the cache. Errors leave it null, so the next call
                        // tries again.
                        countries = result;
                        callback.onSuccess(countries);
                    }
                });
            } else {
                callback.onError(1);
            }
        }
    }
}
