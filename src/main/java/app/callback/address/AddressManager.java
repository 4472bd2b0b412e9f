/*
 * Puts a gate and a one-entry cache in front of AddressApi. Each lookup checks
 * controller.isEnabled() and reports error 1 when it is off, which is the same code AddressApi
 * uses for a network failure. Postcode results are kept with the query that produced them and
 * replayed when the same query comes again. Predictive lookups are forwarded without caching.
 * Separately, it keeps a list of saved postcodes that callers set and read.
 */
package app.callback.address;

import app.callback.ResultCallback;
import app.tracking.core.Switchable;

import com.privirio.meshcommercesdk.retrofit.model.customer.Postcode;
import com.privirio.meshcommercesdk.retrofit.model.customer.PredictiveAddress;

import java.util.ArrayList;
import java.util.List;

public final class AddressManager {
    private static AddressManager instance;
    private AddressApi api;
    private List<Postcode> postcodeCache;
    private List<Postcode> savedPostcodes;
    private String lastQuery;

    private AddressManager(AddressApi api) {
        this.api = api;
    }

    /**
     * The api argument is used only by the first call; later calls return the existing instance
     * and ignore it.
     */
    public static AddressManager getInstance(AddressApi api) {
        if (instance == null) {
            instance = new AddressManager(api);
        }

        return instance;
    }

    /**
     * Reuses the same list object, so a list handed to an earlier callback is emptied in place as
     * well.
     */
    private void clearPostcodeCache(){
        if(postcodeCache == null){
            postcodeCache = new ArrayList<>();
        }else {
            postcodeCache.clear();
        }
    }

    public void lookupPostcodes(final Switchable controller, final String postcode, final ResultCallback<List<Postcode>> callback) {
        // A cache hit needs the same query and a non-empty cache, and it is checked before the
        // controller, so it answers even when disabled. Example: "AB1" returning three postcodes
        // is replayed for the next "AB1", while an "AB1" that returned an empty list is fetched
        // again.
        if(postcode.equals(lastQuery) && postcodeCache != null && !postcodeCache.isEmpty()){
            callback.onSuccess(postcodeCache);
        }else {
            if (controller.isEnabled()) {
                api.fetchPostcodes(controller, postcode, new ResultCallback<List<Postcode>>() {
                    @Override
                    public void onSuccess(List<Postcode> result) {
                        // The cache is emptied before the null check, so a null body also drops
                        // the previous results and forces the next lookup to refetch; lastQuery
                        // keeps its old value.
                        clearPostcodeCache();
                        if (result != null) {
                            AddressManager.this.lastQuery = postcode;
                            AddressManager.this.postcodeCache.addAll(result);
                            // Passes the internal cache list itself, not a copy.
                            callback.onSuccess(postcodeCache);
                        } else {
                            callback.onError(45);
                        }
                    }

                    @Override
                    public void onError(int code) {
                        callback.onError(code);
                    }
                });
            } else {
                callback.onError(1);
            }
        }
    }

    public void lookupPredictiveAddress(final Switchable controller, final String query, final String filter, final ResultCallback<List<PredictiveAddress>> callback) {
        if (controller.isEnabled()) {
            api.fetchPredictiveAddress(controller, query, filter, new ResultCallback<List<PredictiveAddress>>() {
                @Override
                public void onError(int code) {
                    callback.onError(code);
                }

                @Override
                public void onSuccess(List<PredictiveAddress> result) {
                    callback.onSuccess(result);
                }
            });
        } else {
            callback.onError(1);
        }
    }

    public void lookupPredictiveAddresses(final Switchable controller, final String query, final String filter, final ResultCallback<List<PredictiveAddress>> callback) {
        if (controller.isEnabled()) {
            api.fetchPredictiveAddresses(controller, query, filter, new ResultCallback<List<PredictiveAddress>>() {
                @Override
                public void onError(int code) {
                    callback.onError(code);
                }

                @Override
                public void onSuccess(List<PredictiveAddress> result) {
                    callback.onSuccess(result);
                }
            });
        } else {
            callback.onError(1);
        }
    }

    public List<Postcode> getSavedPostcodes() {
        // An unset or empty list yields a fresh empty list. Otherwise the internal list is
        // returned, and changes made to it change the stored entries.
        if (savedPostcodes == null || savedPostcodes.isEmpty()) {
            return new ArrayList<>();
        }
        return this.savedPostcodes;
    }

    public void setSavedPostcodes(List<Postcode> postcodes) {
        List<Postcode> copy = new ArrayList<>(postcodes);
        if (savedPostcodes == null) {
            savedPostcodes = new ArrayList<>();
        }else{
            savedPostcodes.clear();
        }

        // The entries are copied into the internal list, and null input throws. The input is
        // copied before clearing, so passing the list from getSavedPostcodes keeps its entries.
        savedPostcodes.addAll(copy);
    }
}
