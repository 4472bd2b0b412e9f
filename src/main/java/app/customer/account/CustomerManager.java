package app.customer.account;

import android.content.Context;

import app.callback.ResultCallback;
import app.customer.account2.CustomerProfile;
import app.product.navigation.NavigationRepository;
import app.tracking.core.ApiLogger;
import app.tracking.core.Switchable;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.privirio.meshcommercesdk.oauth.AccessToken;
import com.privirio.meshcommercesdk.retrofit.model.customer.CardListResponse;
import com.privirio.meshcommercesdk.retrofit.model.customer.Customer;
import com.privirio.meshcommercesdk.retrofit.model.customer.CustomerAddress;
import com.privirio.meshcommercesdk.retrofit.model.customer.PasswordResetResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Central session manager for customer authentication, profile data, and tokens.
 *
 * <p>This manager bridges the Mesh SDK customer APIs with the app's {@link CustomerProfile}
 * cache. It handles token persistence, refresh flows, profile sync, and address updates while
 * guarding most calls with a {@link Switchable}.</p>
 */
@Instrumented
public final class CustomerManager {

    private CustomerAccount service;

    private AccessToken token;

    // Holds the logged-in customer details
    Customer customer;

    // Holds the customer's storedCard information
    private CardListResponse customerInfo;

    // store token and customer id temporarily with context
    private TokenStore tokenStore;

    /**
     * Single process-wide instance, created by the first getInstance call.
     */
    private static CustomerManager instance;

    private CustomerManager(CustomerAccount service, TokenStore tokenStore) {
        this.service = service;
        this.tokenStore = tokenStore;
    }

    /**
     * Provides a singleton instance wired to the SDK service layer.
     *
     * @param service   Service used to issue customer API calls.
     * @param tokenStore Token persistence layer.
     * @return Singleton manager instance.
     */
    public static CustomerManager getInstance(CustomerAccount service, TokenStore tokenStore) {
        // Only the first call's service and tokenStore are used. Later calls return the same
        // instance and ignore their arguments.
        if (instance == null) {
            instance = new CustomerManager(service, tokenStore);
        }
        return instance;
    }

    /**
     * Returns the first address flagged as default shipping. Returns null when customer is null or
     * no address is flagged. The address list is iterated directly, so it must not be null.
     */
    private CustomerAddress findDefaultShipping(Customer customer) {
        if (customer != null) {
            for (CustomerAddress address : customer.getAddresses()) {
                if (address.isDefaultShipping()) {
                    return address;
                }
            }
        }
        return null;
    }

    /**
     * Same as findDefaultShipping, but for the billing flag; the first flagged address wins.
     */
    private CustomerAddress findDefaultBilling(Customer customer) {
        if (customer != null) {
            for (CustomerAddress address : customer.getAddresses()) {
                if (address.isDefaultBilling()) {
                    return address;
                }
            }
        }
        return null;
    }

    /**
     * Cache the customer fetched from the server.
     * @param customer <code>Customer</code> object
     */
    private void cacheCustomer(Customer customer) {
        // The customer is serialized with Gson and re-parsed with org.json, because
        // CustomerProfile.loadProfile takes a JSONObject.
        String json = GsonInstrumentation.toJson(new Gson(), customer);

        try {
            JSONObject jsonObject = new JSONObject(json);
            CustomerProfile.getInstance().loadProfile(jsonObject, true);
        } catch (JSONException e) {
            // A JSONException is only logged; no caller is told that the profile was not loaded.
            ApiLogger.logException(e);
        }
    }

    /**
     * Attempt to restore an existing session by refreshing the access token when valid.
     *
     * @param context     Application context used for refresh persistence.
     * @param switchable  Guard for feature flags and connectivity.
     * @param storedToken Stored refresh token string, if any.
     * @param callback    Callback with the resulting access token or error.
     */
    private void restoreSession(Context context, Switchable switchable, String storedToken, ResultCallback<AccessToken> callback) {
        // Both failure paths report 9: no stored refresh token, or its persisted expiry has
        // passed. A network refresh is attempted only when both checks pass.
        if (storedToken != null) {
            if (isRefreshTokenValid(context)) {
                refreshToken(context, switchable, storedToken, new ResultCallback<AccessToken>() {
                    @Override
                    public void onError(int errorCode) {
                        callback.onError(errorCode);
                    }

                    @Override
                    public void onSuccess(AccessToken token) {
                        callback.onSuccess(token);
                    }
                });
            } else {
                callback.onError(9);
            }
        } else {
            callback.onError(9);
        }
    }

    /**
     * Returns the cached customer profile card list.
     *
     * @return Copy of the cached {@link CardListResponse}.
     */
    public CardListResponse getCustomerInfo() {
        // customerInfo is null until fetchCustomerInfo or login succeeds, and is null again after
        // a fetch error or clearSession; null is then returned.
        return customerInfo != null ? customerInfo.copy() : null;
    }

    /**
     * Fetches the customer's stored cards.
     *
     * @param context Application context for storage lookups.
     * @param email Customer email.
     * @param callback Callback with the card list response.
     * @param switchable Guard for feature flags and connectivity.
     * @param trayIcon Flag passed through to the service call.
     */
    public void fetchCustomerInfo(Context context, String email, final ResultCallback<CardListResponse> callback, Switchable switchable, boolean trayIcon) {
        if (switchable.isEnabled()) {
            service.fetchStoredCards(context, email, new ResultCallback<CardListResponse>() {
                @Override
                public void onError(int errorCode) {
                    // The caller is notified before the cached list is cleared, so reads inside
                    // this callback still see the previous value.
                    callback.onError(errorCode);
                    customerInfo = null;
                }

                @Override
                public void onSuccess(CardListResponse entityResponse) {
                    // The response is kept as the cached list and also feeds CustomerProfile; the
                    // profile and the caller each receive a copy() result.
                    customerInfo = entityResponse;
                    CustomerProfile.getInstance().setCards(customerInfo.copy());
                    callback.onSuccess(customerInfo.copy());
                }
            }, switchable, trayIcon);

        } else {
            callback.onError(1);
        }
    }

    /**
     * Returns the refresh token, if present.
     *
     * @param context Application context used for storage access.
     * @return Refresh token string or null.
     */
    public String getRefreshToken(Context context) {
        return tokenStore.getRefreshToken(context);
    }

    /**
     * Validates that an access token is not expired.
     *
     * @param token Access token to validate.
     * @return True when the token is non-null and unexpired.
     */
    public boolean isTokenValid(AccessToken token) {
        return tokenStore.isTokenValid(token);
    }

    /**
     * Checks for a usable session (token + customer id).
     *
     * @param context Application context used for storage access.
     * @return True when a session is restorable.
     */
    public boolean hasValidSession(Context context) {
        if (context != null) {
            return tokenStore.hasValidSession(context);
        }
        return false;
    }

    /**
     * Whether a customer is signed in: the same as hasValidSession.
     */
    public boolean isLoggedIn(Context context) {
        return hasValidSession(context);
    }

    /**
     * Validates that the stored refresh token is not expired.
     *
     * @param context Application context used for storage access.
     * @return True when the refresh token exists and is unexpired.
     */
    public boolean isRefreshTokenValid(Context context) {
        return tokenStore.isRefreshTokenValid(context);
    }

    /**
     * Logout the user and reset shared navigation state.
     *
     * @param context Application context for token clearing.
     */
    public void logout(Context context) {
        // Order: navigation state, then in-memory session, then the persisted token file.
        NavigationRepository.reset();
        clearSession();
        clearToken(context);
        // Clear customer properties from the singleton CustomerProfile class.
        CustomerProfile.getInstance().parseProfile(null);
    }

    /**
     * Clears in-memory session state, returning the manager to a logged-out state.
     */
    public void clearSession() {
        // Clear all local variables;
        customer = null;
        // Only in-memory fields are cleared here. The stored refresh token and expiry survive, so
        // hasValidSession can still be true and the session can be restored afterwards.
        customerInfo = null;
        token = null;

        // Clear customer properties from the singleton CustomerProfile class.
        CustomerProfile.getInstance().parseProfile(null);
    }

    /**
     * Requests a password reset link for the email address.
     *
     * @param switchable Guard for feature flags and connectivity.
     * @param email The email address.
     * @param callback Callback with the reset response.
     *
     */
    public void requestCustomerData(Switchable switchable, final String email, final ResultCallback<PasswordResetResponse> callback) {
        if (switchable.isEnabled()) {
            // Sends a password reset for email. Nothing is cached, and the response is passed
            // through unchanged.
            service.requestPasswordReset(switchable, email, new ResultCallback<PasswordResetResponse>() {
                @Override
                public void onError(int errorCode) {
                    callback.onError(errorCode);
                }

                @Override
                public void onSuccess(PasswordResetResponse entityResponse) {
                    callback.onSuccess(entityResponse);
                }
            });
        } else {
            // 1 is the code every method here reports when the switchable is disabled.
            callback.onError(1);
        }
    }

    /**
     * Saves the access token to local storage.
     *
     * @param context Application context used for storage access.
     * @param token Access token to persist.
     */
    public void saveToken(Context context, AccessToken token) {
        tokenStore.saveToken(context, token);
    }

    /**
     * Updates the customer on the server and refreshes cached profile data.
     *
     * @param context Application context for storage lookups.
     * @param customer Updated customer payload.
     * @param callback Callback with the updated customer.
     * @param switchable Guard for feature flags and connectivity.
     */
    public void updateCustomer(Context context, final Customer customer, final ResultCallback<Customer> callback, Switchable switchable) {
        if (switchable.isEnabled()) {
            service.updateCustomerDetails(context, customer, new ResultCallback<Customer>() {
                @Override
                public void onError(int e) {
                    callback.onError(e);
                }

                @Override
                public void onSuccess(Customer entityResponse) {
                    // The server response, not the submitted payload, becomes the cached customer
                    // and is written to CustomerProfile. The caller gets a clone.
                    CustomerManager.this.customer = entityResponse;
                    cacheCustomer(CustomerManager.this.customer);
                    callback.onSuccess(CustomerManager.this.customer.clone());
                }
            }, switchable);
        } else {
            callback.onError(1);
        }
    }

    /**
     * Updates the customer name or phone number on the server and refreshes cached profile data.
     *
     * @param context Application context for storage lookups.
     * @param firstName First name.
     * @param lastName Last name.
     * @param phoneNumber Phone number.
     * @param callback Callback with the updated customer.
     * @param switchable Guard for feature flags and connectivity.
     */
    public void updateCustomerDetails(Context context, String firstName, String lastName, String phoneNumber, final ResultCallback<Customer> callback, Switchable switchable) {
        if (switchable.isEnabled()) {

            // Precondition: a customer is already cached, since this reads the field directly.
            Customer customerWithChange = customer.clone();
            customerWithChange.setFirstName(firstName);
            customerWithChange.setLastName(lastName);
            customerWithChange.setPhoneNumber(phoneNumber);

            // updateCustomer checks the switchable again before sending.
            updateCustomer(context, customerWithChange, callback, switchable);
        } else {
            callback.onError(1);
        }
    }

    /**
     * Adds a new address to the current customer record.
     *
     * @param context Application context for storage lookups.
     * @param address Address to add.
     * @param callback Callback with the updated customer.
     * @param switchable Guard for feature flags and connectivity.
     */
    public void addAddress(Context context, final CustomerAddress address, final ResultCallback<Customer> callback, Switchable switchable) {

        // With no cached customer the call fails with 36 before the switchable is checked.
        if (this.customer != null) {
            if (switchable.isEnabled()) {

                // The address is appended to a clone. this.customer is reassigned only when
                // updateCustomer succeeds.
                Customer customerWithChange = this.customer.clone();
                customerWithChange.getAddresses().add(address);

                updateCustomer(context, customerWithChange, callback, switchable);
            } else {
                callback.onError(1);
            }
        } else {
            callback.onError(36);
        }
    }

    /**
     * Sets the selected address as the default shipping and billing address.
     *
     * @param context Application context for storage lookups.
     * @param address Selected address.
     * @param callback Callback with the updated customer.
     * @param switchable Guard for feature flags and connectivity.
     */
    public void setDefaultAddress(Context context, CustomerAddress address, final ResultCallback<Customer> callback, Switchable switchable) {
        // There is no switchable check at this level; updateCustomer reports 1 when disabled.
        if (this.customer != null) {
            Customer customerWithChange = this.customer.clone();

            // indexOf relies on CustomerAddress.equals, while the loop below matches by id. An
            // address not found by equals is rejected with 36.
            if (customerWithChange.getAddresses().indexOf(address) != -1) {
                // Exactly one address ends up default for both shipping and billing. Example: for
                // A, B, C with B selected, B becomes true/true and A and C become false/false.
                for (CustomerAddress addressNew : customerWithChange.getAddresses()) {
                    if (addressNew.getId().equals(address.getId())) {
                        addressNew.setDefaultBilling(true);
                        addressNew.setDefaultShipping(true);
                    } else {
                        addressNew.setDefaultBilling(false);
                        addressNew.setDefaultShipping(false);
                    }
                }
                updateCustomer(context, customerWithChange, callback, switchable);
            } else {
                callback.onError(36);
            }
        } else {
            callback.onError(36);
        }
    }

    /**
     * Creates a new customer account on the server.
     *
     * @param switchable Guard for feature flags and connectivity.
     * @param customer Customer payload to create.
     * @param callback Callback with the created customer.
     */
    public void createCustomer(Switchable switchable, final Customer customer,
                               final ResultCallback<Customer> callback) {
        if (switchable.isEnabled()) {
            service.createCustomer(switchable, customer, new ResultCallback<Customer>() {
                @Override
                public void onError(int errorCode) {
                    callback.onError(errorCode);
                }

                @Override
                public void onSuccess(Customer entityResponse) {
                    // The created customer is cached before the callback runs. RefreshCallback
                    // reads manager.customer for guests, relying on this assignment.
                    CustomerManager.this.customer = entityResponse;
                    cacheCustomer(CustomerManager.this.customer.clone());
                    callback.onSuccess(CustomerManager.this.customer.clone());
                }
            });
        } else {
            callback.onError(1);
        }
    }

    /**
     * Registers a customer after clearing any previous session.
     *
     * @param switchable Guard for feature flags and connectivity.
     * @param context Application context for token storage.
     * @param customer Customer payload to create.
     * @param callback Callback with the created customer.
     */
    public void registerCustomer(Switchable switchable, Context context, final Customer customer,
                                 final ResultCallback<Customer> callback) {

        // Clear locally stored tokens
        clearSession();

        // Once creation succeeds, RefreshCallback logs the new customer in with the submitted
        // email and password.
        createCustomer(switchable, customer, new RefreshCallback(this, context, switchable, customer, callback));
    }

    /**
     * Clears persisted tokens for the active session.
     *
     * @param context Application context used for storage access.
     */
    public void clearToken(Context context) {
        // Clears the in-memory token and every key in the persisted token file.
        token = null;
        tokenStore.clear2(context);
    }

    /**
     * Removes an address from the customer record and updates defaults if needed.
     *
     * @param context Application context for storage lookups.
     * @param address Address to remove.
     * @param callback Callback with the updated customer.
     * @param switchable Guard for feature flags and connectivity.
     */
    public void removeAddress(Context context, CustomerAddress address, final ResultCallback<Customer> callback, Switchable switchable) {

        if (this.customer != null) {
            Customer customerWithChange = this.customer.clone();

            // Removal below is by this index, not by object.
            int indexOfAddress = customerWithChange.getAddresses().indexOf(address);
            if (indexOfAddress != -1) {

                CustomerAddress addressNew = customerWithChange.getAddresses().get(indexOfAddress);
                // When the removed address carries a default flag and other addresses remain, the
                // flag moves to a remaining address before the request is sent.
                if (customerWithChange.getAddresses().size() == 1) {
                    // remove address should be allowed, if only capture a single address;
                    customerWithChange.getAddresses().remove(indexOfAddress);
                } else if (addressNew.isDefaultBilling() && !addressNew.isDefaultShipping()) {
                    // if default billing, and not a default shipping
                    findDefaultShipping(customerWithChange).setDefaultBilling(true);
                    // The default shipping address takes over billing. It must exist, because the
                    // lookup result is used directly.
                    customerWithChange.getAddresses().remove(indexOfAddress);
                } else if (!addressNew.isDefaultBilling() && addressNew.isDefaultShipping()) {
                    // if a default shipping and not a default billing
                    findDefaultBilling(customerWithChange).setDefaultShipping(true);
                    // Mirror case: the default billing address takes over shipping, and it must
                    // exist.
                    customerWithChange.getAddresses().remove(indexOfAddress);
                } else if (addressNew.isDefaultBilling() && addressNew.isDefaultShipping()) {
                    // if a default shipping and also a default billing
                    customerWithChange.getAddresses().remove(indexOfAddress);
                    // Removal happens first, so index 0 is a remaining address; size was at least
                    // 2, so one is left. Example: removing A from [A(both), B, C] gives B both
                    // flags.
                    customerWithChange.getAddresses().get(0).setDefaultBilling(true);
                    customerWithChange.getAddresses().get(0).setDefaultShipping(true);
                } else {
                    // remove from the list
                    customerWithChange.getAddresses().remove(indexOfAddress);
                }
                // Every rejection before this point reports 36, the same code used when no
                // customer is cached.
                updateCustomer(context, customerWithChange, callback, switchable);
            } else {
                callback.onError(36);
            }

        } else {
            callback.onError(36);
        }
    }

    /**
     * Deletes a stored card and updates the cached card list response.
     *
     * @param context Application context for storage lookups.
     * @param token Token for the card.
     * @param key Stored card key.
     * @param callback Callback with the updated card list.
     * @param switchable Guard for feature flags and connectivity.
     */
    public void login(Context context, String token, String key, final ResultCallback<CardListResponse> callback, Switchable switchable) {
        if (switchable.isEnabled()) {
            // Calls deleteStoredCard2 with token and key; on success the returned list replaces
            // customerInfo. Unlike fetchCustomerInfo, CustomerProfile cards are not updated here.
            service.deleteStoredCard2(context, token, key, new ResultCallback<CardListResponse>() {
                @Override
                public void onError(int errorCode) {
                    callback.onError(errorCode);
                }

                @Override
                public void onSuccess(CardListResponse entityResponse) {
                    customerInfo = entityResponse;
                    callback.onSuccess(customerInfo.copy());
                }
            }, switchable);
        } else {
            callback.onError(1);
        }
    }

    /**
     * Logs in, then fetches the customer whose id is the last path segment of the token's customer
     * id. An error from either step goes to callback, and the fetched customer is cached by
     * fetchCustomer.
     */
    public void loginAndFetchCustomer(Switchable switchable, Context context, String username, String password, ResultCallback<Customer> callback) {
        // Clear locally stored tokens
        clearSession();

        if (switchable.isEnabled()) {

            fetchToken(context, switchable, username, password, new ResultCallback<AccessToken>() {
                @Override
                public void onError(int errorCode) {
                    callback.onError(errorCode);
                }

                @Override
                public void onSuccess(AccessToken accessToken) {
                    NavigationRepository.reset();

                    // Example: "x/customers/42" gives "42"; an id with no slash is used whole.
                    String[] urlParts = accessToken.getCustomerId().split("/");
                    String customerId = urlParts[urlParts.length - 1];

                    // fetch the customer information immediately after token
                    fetchCustomer(context, customerId, new ResultCallback<Customer>() {
                        @Override
                        public void onError(int errorCode) {
                            callback.onError(errorCode);
                        }

                        @Override
                        public void onSuccess(Customer entityResponse) {
                            callback.onSuccess(entityResponse);
                        }
                    }, switchable);
                }
            });

        } else {
            callback.onError(1);
        }
    }

    /**
     * Ensures there is a valid access token, refreshing if necessary.
     *
     * @param switchable Guard for feature flags and connectivity.
     * @param context Application context for storage lookups.
     * @param callback Callback with the valid access token.
     */
    public void ensureValidToken(Switchable switchable, Context context, ResultCallback<AccessToken> callback) {
        // Clear locally stored tokens
        clearSession();

        if (token != null && isTokenValid(token)) {
            callback.onSuccess(token);
        } else {
            // Falls back to the persisted refresh token; restoreSession reports 9 when that token
            // is absent or expired.
            String storedToken = getRefreshToken(context);
            restoreSession(context, switchable, storedToken, callback);
        }
    }

    /**
     * Logs in with email and password, issues tokens, and stores them.
     *
     * @param context Application context for token storage and navigation reset.
     */
    public void fetchToken(Context context, Switchable switchable, String email, String password, ResultCallback<AccessToken> callback) {

        if (switchable.isEnabled()) {
            service.loginWithPassword(context, switchable, email, password, new ResultCallback<AccessToken>() {
                @Override
                public void onSuccess(AccessToken accessToken) {
                    NavigationRepository.reset();

                    token = accessToken;
                    long currentTimeMillis = System.currentTimeMillis();
                    // Expiries are absolute epoch milliseconds based on the local clock when the
                    // response arrives. Example: expiresIn 3600 at time T gives T + 3,600,000. The
                    // 1000L keeps the product in long arithmetic.
                    long accessTokenExpiry = currentTimeMillis + (token.getExpiresIn() * 1000L);
                    long refreshTokenExpiry = currentTimeMillis + (token.getRefreshExpiresIn() * 1000L);

                    token.setAccessTokenExpiry(accessTokenExpiry);
                    token.setRefreshTokenExpiry(refreshTokenExpiry);

                    // Persists the refresh token, its expiry and the customer id. The access-token
                    // expiry stays only on this in-memory object.
                    saveToken(context, token);
                    callback.onSuccess(token);
                }

                @Override
                public void onError(int errorCode) {
                    callback.onError(errorCode);
                }
            });
        } else {
            callback.onError(1);
        }
    }

    /**
     * Refreshes the access token using the refresh token.
     *
     * @param context Application context for token storage.
     * @param switchable Guard for feature flags and connectivity.
     * @param refreshToken Refresh token string.
     * @param callback Callback with the refreshed access token.
     */
    public void refreshToken(Context context, Switchable switchable, String refreshToken, ResultCallback<AccessToken> callback) {

        // Clear locally stored tokens
        clearSession();

        if (switchable.isEnabled()) {
            service.refreshSession(context, switchable, refreshToken, new ResultCallback<AccessToken>() {
                @Override
                public void onSuccess(AccessToken accessToken) {
                    token = accessToken;
                    long currentTimeMillis = System.currentTimeMillis();
                    // Same expiry arithmetic as fetchToken; saveToken then overwrites the
                    // persisted values.
                    long accessTokenExpiry = currentTimeMillis + (token.getExpiresIn() * 1000L);
                    long refreshTokenExpiry = currentTimeMillis + (token.getRefreshExpiresIn() * 1000L);

                    token.setAccessTokenExpiry(accessTokenExpiry);
                    token.setRefreshTokenExpiry(refreshTokenExpiry);

                    saveToken(context, token);
                    callback.onSuccess(token);
                }

                @Override
                public void onError(int errorCode) {
                    callback.onError(errorCode);
                }
            });
        } else {
            callback.onError(1);
        }
    }

    /**
     * Always returns a new list, never null. It is empty when no customer is cached, customerId is
     * null or differs, or the address list is null. Each element is address.copy().
     */
    public List<CustomerAddress> getAddresses(String customerId) {
        List<CustomerAddress> result = new ArrayList<CustomerAddress>();

        if (customerId != null && customer != null && customer.getId().equals(customerId)) {
            if (customer.getAddresses() != null) {
                for (CustomerAddress address : customer.getAddresses()) {
                    result.add(address.copy());
                }
            }
        }

        return result;
    }

    /**
     * Returns a cached customer when available; otherwise fetches from the server.
     *
     * @param context Application context for storage lookups.
     * @param customerId Customer id to match.
     * @param callback Callback with the customer or error.
     * @param switchable Guard for feature flags and connectivity.
     */
    public void getCustomerOrFetch(Context context, String customerId, ResultCallback<Customer> callback, Switchable switchable) {

        // A cache hit returns a clone without a network call or switchable check; any miss goes to
        // fetchCustomer.
        if (getCustomerById(customerId) != null) {
            callback.onSuccess(customer.clone());
        } else {
            // fetch customer from server 
            fetchCustomer(context, customerId, callback, switchable);
        }
    }

    /**
     * Retrieves the customer from the server and caches it locally.
     *
     * @param context Application context for storage lookups.
     * @param customerId Customer id to fetch.
     * @param callback Callback with the customer or error.
     * @param switchable Guard for feature flags and connectivity.
     */
    public void fetchCustomer(Context context, String customerId, final ResultCallback<Customer> callback, Switchable switchable) {
        if (switchable.isEnabled()) {
            service.fetchUserDetails(context, customerId, new ResultCallback<Customer>() {
                @Override
                public void onError(int errorCode) {
                    callback.onError(errorCode);
                }

                @Override
                public void onSuccess(Customer entityResponse) {
                    // The fetched customer replaces any cached one and is written to
                    // CustomerProfile before the caller gets a clone.
                    CustomerManager.this.customer = entityResponse;
                    cacheCustomer(CustomerManager.this.customer);
                    callback.onSuccess(CustomerManager.this.customer.clone());
                }
            }, switchable);
        } else {
            callback.onError(1);
        }
    }


    /**
     * Reads the trailing-segment id written by TokenStore.saveToken, not the full value.
     */
    public String getCustomerId(Context context) {
        return tokenStore.getCustomerId(context);
    }

    public Customer getCustomer() {
        // Callers get a clone, or null when nothing is cached.
        if (customer != null) {
            return customer.clone();
        }
        return null;
    }

    public Customer getCustomerById(String customerId) {
        // Null when no customer is cached, customerId is null, or the ids differ.
        if (customer != null && customerId != null && customer.getId().equals(customerId)) {
            return customer.clone();
        }
        return null;
    }

    public AccessToken getToken() {
        // Returns the held AccessToken itself, not a clone. It is null after clearSession or
        // clearToken.
        if (token != null) {
            return token;
        }
        return null;
    }
}
