/*
 * Runs the address lookups (postcode search, one predictive address, a predictive address list) as
 * asynchronous calls and reports each outcome through a ResultCallback. Every request carries the
 * token and locale from the UserSession captured when the singleton was built. Failures become
 * integer codes: 1 for an IOException from the transport, 2 for any other throwable or a non-2xx
 * response. A successful response passes its body unchanged, so the callback can receive null.
 */
package app.callback.address;

import app.config.UserSession;
import app.api.ServiceFactory;
import app.callback.ResultCallback;
import app.tracking.core.Switchable;

import com.privirio.meshcommercesdk.retrofit.model.customer.Postcode;
import com.privirio.meshcommercesdk.retrofit.model.customer.PredictiveAddress;
import com.privirio.meshcommercesdk.retrofit.service.address.AddressService;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class AddressApi {

    private static AddressApi instance;
    private static AddressService addressService;

    /**
     * Captured once in the constructor. Token and locale are read on each call, so setToken
     * changes are seen, but after UserSession.reset() this field still points at the earlier
     * session object.
     */
    private UserSession session;

    private AddressApi() {
        //singleton
        session = UserSession.getInstance();
    }

    // network failures map to 1, everything else to 2
    private static int classifyError(Throwable throwable) {
        return (throwable instanceof IOException) ?
                1 :
                2;
    }

    /**
     * Creates the instance and the Retrofit service in the same step. Because the constructor is
     * private, the static service is always set before any fetch method can run.
     */
    public static AddressApi getInstance() {
        if (null == instance) {
            instance = new AddressApi();
            addressService = ServiceFactory.createService(AddressService.class);
        }

        return instance;
    }

    public void fetchPostcodes(final Switchable controller, final String postcode, final ResultCallback<List<Postcode>> callback) {
        Call<List<Postcode>> call = addressService.getPostcodeLookup(session.getToken(), postcode, session.getLocale());

        call.enqueue(new Callback<List<Postcode>>() {
            @Override
            public void onFailure(Call<List<Postcode>> call, Throwable t) {
                callback.onError(classifyError(t));
            }

            @Override
            public void onResponse(Call<List<Postcode>> call, Response<List<Postcode>> response) {
                // Only 2xx responses count as success, and the body may still be null;
                // AddressManager turns a null postcode list into error 45.
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(2);
                }
            }
        });
    }

    public void fetchPredictiveAddress(final Switchable controller, final String postcode, final String premise,
                                       final ResultCallback<List<PredictiveAddress>> callback) {
        // The country (premise) goes into locale= and the address id (postcode) into retrieve=.
        Call<List<PredictiveAddress>> call = addressService.getPredictiveAddress(session.getToken(), session.getLocale(), premise, postcode);

        call.enqueue(new Callback<List<PredictiveAddress>>() {
            @Override
            public void onFailure(Call<List<PredictiveAddress>> call, Throwable t) {
                callback.onError(classifyError(t));
            }

            @Override
            public void onResponse(Call<List<PredictiveAddress>> call, Response<List<PredictiveAddress>> response) {
                if (response.isSuccessful())
                    callback.onSuccess(response.body());
                else
                    callback.onError(2);

            }
        });
    }

    public void fetchPredictiveAddresses(final Switchable controller, final String address, final String store_id,
                                         final ResultCallback<List<PredictiveAddress>> callback) {
        // The service receives locale, then store_id, then the address text, which is not the
        // order of this method's own parameters.
        Call<List<PredictiveAddress>> call = addressService.getPredictiveAddresses(session.getToken(), session.getLocale(), store_id, address);

        call.enqueue(new Callback<List<PredictiveAddress>>() {
            @Override
            public void onFailure(Call<List<PredictiveAddress>> call, Throwable t) {
                callback.onError(classifyError(t));
            }

            @Override
            public void onResponse(Call<List<PredictiveAddress>> call, Response<List<PredictiveAddress>> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(2);
                }
            }
        });
    }


}
