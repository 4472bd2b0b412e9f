package app.customer.account;

import app.callback.ResultCallback;
import app.product.navigation.NavigationRepository;

import com.privirio.meshcommercesdk.oauth.AccessToken;
import com.privirio.meshcommercesdk.retrofit.model.customer.Customer;

/**
 * Callback that finalizes the token fetch after registration and returns the cached customer.
 *
 * <p>On success, this callback resets navigation state, updates the customer reference,
 * and hands back a cloned customer to the downstream caller.</p>
 */
class TokenCallback implements ResultCallback<AccessToken> {

    final RefreshCallback refreshCallback;
    final Customer customer;

    TokenCallback(RefreshCallback refreshCallback, Customer customer) {
        this.refreshCallback = refreshCallback;
        this.customer = customer;
    }

    /**
     * Forwards token fetch failures to the refresh callback's downstream caller.
     *
     * @param errorCode Error code returned by the token fetch.
     */
    @Override
    public void onError(int errorCode) {
        refreshCallback.callback.onError(errorCode);
    }

    /**
     * Updates the customer record and returns a defensive clone on success.
     *
     * @param ignored New access token from the login call (not used here).
     */
    @Override
    public void onSuccess(AccessToken ignored) {

        NavigationRepository.reset();

        // The create response replaces manager.customer. fetchToken has already saved the token,
        // so the token is unused here and CustomerProfile keeps what createCustomer cached.
        refreshCallback.manager.customer = customer;
        refreshCallback.callback.onSuccess(refreshCallback.manager.customer.clone());
    }
}
