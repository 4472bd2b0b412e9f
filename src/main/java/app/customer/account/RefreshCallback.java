package app.customer.account;

import android.content.Context;

import app.callback.ResultCallback;
import app.tracking.core.Switchable;

import com.privirio.meshcommercesdk.retrofit.model.customer.Customer;

/**
 * Callback that forwards errors and triggers a token fetch after a customer is created.
 *
 * <p>This callback is chained in {@link CustomerManager#registerCustomer} to log the new
 * customer in with its credentials once the create call completes.</p>
 */
class RefreshCallback implements ResultCallback<Customer> {

    final CustomerManager manager;
    /**
     * Raw type. It receives the registered customer on success, or any create or token error.
     */
    final ResultCallback callback;
    final Customer customer;
    final Switchable switchable;
    final Context context;

    RefreshCallback(CustomerManager manager, Context context, Switchable switchable, Customer customer, ResultCallback callback) {
        this.manager = manager;
        this.context = context;
        this.switchable = switchable;
        this.customer = customer;
        this.callback = callback;
    }

    /**
     * Propagates creation failures directly to the downstream caller.
     *
     * @param errorCode Error code returned by the create call.
     */
    @Override
    public void onError(int errorCode) {
        callback.onError(errorCode);
    }

    /**
     * Continues the flow by fetching a token and returning the cached customer on success.
     *
     * @param response Customer payload returned by the server.
     */
    @Override
    public void onSuccess(Customer response) {

        // Guests skip login and get a clone of manager.customer, which createCustomer's success
        // handler set before calling this method.
        if (!response.isGuest()) {
            // Credentials come from the submitted payload; the server response is handed to
            // TokenCallback.
            manager.fetchToken(context, switchable, customer.getEmail(), customer.getPassword(), new TokenCallback(this, response));
        } else {
            callback.onSuccess(manager.customer.clone());
        }
    }
}
