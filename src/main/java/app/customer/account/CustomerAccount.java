/*
 * Groups the customer account requests: sign-up, OAuth password login and token refresh, reading
 * and updating customer details, listing and deleting stored cards, and password reset. Each
 * method builds a Retrofit call with the app token and locale from UserSession, enqueues it and
 * reports on a ResultCallback. Transport failures give 1 or 2 from errorCode, and HTTP errors give
 * a code specific to the method. customersService and accessTokenServices are created with the
 * first instance. The card and detail methods build a CustomerService on each call, authenticated
 * through TokenStore where a session is used.
 */
package app.customer.account;

import android.content.Context;

import app.api.ServiceFactory;
import app.callback.ResultCallback;
import app.client.ClientInfoProvider;
import app.config.UserSession;
import app.tracking.core.ApiLogger;
import app.tracking.core.Switchable;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.privirio.meshcommercesdk.oauth.AccessToken;
import com.privirio.meshcommercesdk.oauth.AccessTokenServices;
import com.privirio.meshcommercesdk.retrofit.model.customer.CardListResponse;
import com.privirio.meshcommercesdk.retrofit.model.customer.Customer;
import com.privirio.meshcommercesdk.retrofit.model.customer.PasswordResetResponse;
import com.privirio.meshcommercesdk.retrofit.service.customer.CustomerService;
import com.privirio.meshcommercesdk.retrofit.service.customer.CustomersService;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Instrumented
public final class CustomerAccount {

    private static CustomerAccount instance = null;
    private UserSession settings;


    private static CustomersService customersService;
    /**
     * Overwritten by each card call and by updateCustomerDetails, so it holds whichever client was
     * built last.
     */
    private static CustomerService customerService;
    private static AccessTokenServices accessTokenServices;


    /**
     * An IOException gives 1 and anything else gives 2. Every onFailure in this class uses it.
     */
    private static int errorCode(final Throwable t) {
        if (t instanceof IOException) {
            return 1;
        }
        return 2;
    }

    public static CustomerAccount getInstance() {
        if (instance == null) {
            instance = new CustomerAccount();
            customersService = ServiceFactory.create(CustomersService.class);
            accessTokenServices = ServiceFactory.create(AccessTokenServices.class);
        }

        return instance;
    }

    private CustomerAccount() {
        settings = UserSession.getInstance();
    }

    public void createCustomer(final Switchable resource, final Customer customer, final ResultCallback<Customer> callback) {

        // Sign-up is the only request here that also sends the value from ClientInfoProvider.
        Call<Customer> call = customersService.createCustomer(ClientInfoProvider.getClientInfo(),
                settings.getToken(), settings.getLocale(), customer);

        call.enqueue(new Callback<Customer>() {
            @Override
            public void onResponse(Call<Customer> call, Response<Customer> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    // A 409 with an error body becomes 62. Every other failure, including a 409
                    // without an error body, becomes 2.
                    if (null != response.errorBody()) {
                        if (response.code() == 409) {
                            callback.onError(62);
                        } else {
                            callback.onError(2);
                        }
                    } else {
                        callback.onError(2);
                    }
                }
            }

            @Override
            public void onFailure(Call<Customer> call, Throwable t) {
                callback.onError(CustomerAccount.errorCode(t));
            }
        });
    }

    /**
     * Always builds an authenticated client without checking the session, and reports 2 for any
     * non-success status.
     */
    public void deleteStoredCard2(final Context context, String cardToken, String customerId, final ResultCallback<CardListResponse> callback,
                                  Switchable resource) {
        customerService = ServiceFactory.createAuthenticated(context, CustomerService.class, UserSession.getInstance().getToken(),
                TokenStore.getInstance());
        Call<CardListResponse> call = customerService.deleteStoredCard(cardToken, customerId, settings.getToken(), settings.getLocale());
        call.enqueue(new Callback<CardListResponse>() {
            @Override
            public void onResponse(Call<CardListResponse> call, Response<CardListResponse> response) {
                if (response.isSuccessful()) {

                    callback.onSuccess(response.body());
                } else {
                    callback.onError(2);
                }
            }

            @Override
            public void onFailure(Call<CardListResponse> call, Throwable t) {
                callback.onError(CustomerAccount.errorCode(t));
            }
        });
    }

    public void loginWithPassword(final Context context, final Switchable resource,
                                  final String username, final String password,
                                  final ResultCallback<AccessToken> callback) {
        // Uses grant type "password" with the user's credentials; the last argument is the OAuth
        // client id.
        Call<AccessToken> call = accessTokenServices.getAccessToken(settings.getToken(),
                "password", username, password, "YOUR_OAUTH_CLIENT_ID");

        call.enqueue(new Callback<AccessToken>() {
            @Override
            public void onResponse(Call<AccessToken> call, Response<AccessToken> response) {

                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    // A 500 is reported as 2, and every other non-success status, e.g. 400 or 401,
                    // as 9.
                    if (response.code() == 500) {
                        callback.onError(2);
                    } else {
                        callback.onError(9);
                    }
                }

            }

            @Override
            public void onFailure(Call<AccessToken> call, Throwable t) {
                callback.onError(CustomerAccount.errorCode(t));
            }
        });
    }

    public void refreshSession(final Context context, final Switchable resource, final String refreshToken,
                               final ResultCallback<AccessToken> callback) {

        // Same mapping as loginWithPassword, with grant type "refresh_token" and the given refresh
        // token in place of credentials.
        Call<AccessToken> call = accessTokenServices.refreshAccessToken(settings.getToken(),
                "refresh_token", refreshToken, "YOUR_OAUTH_CLIENT_ID");

        call.enqueue(new Callback<AccessToken>() {
            @Override
            public void onResponse(Call<AccessToken> call, Response<AccessToken> response) {

                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {

                    if (response.code() == 500) {
                        callback.onError(2);
                    } else {
                        callback.onError(9);
                    }
                }

            }

            @Override
            public void onFailure(Call<AccessToken> call, Throwable t) {
                callback.onError(CustomerAccount.errorCode(t));
            }
        });
    }

    public void fetchUserDetails(final Context context, final String customerId, final ResultCallback<Customer> callback,
                                 Switchable resource) {
        CustomerService userService;
        // A valid session selects an authenticated client, otherwise a plain one. The client is
        // kept in a local, so the shared customerService field is not touched.
        if (TokenStore.getInstance().hasValidSession(context)) {
            userService = ServiceFactory.createAuthenticated(context, CustomerService.class, UserSession.getInstance().getToken(),
                    TokenStore.getInstance());
        } else {
            userService = ServiceFactory.create(CustomerService.class);
        }
        Call<Customer> call = userService.getUserDetails(customerId, settings.getToken(), settings.getLocale(), "loyalty");

        call.enqueue(new Callback<Customer>() {
            @Override
            public void onResponse(Call<Customer> call, Response<Customer> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    // Any non-success status here reports 38.
                    callback.onError(38);
                }
            }

            @Override
            public void onFailure(Call<Customer> call, Throwable t) {
                callback.onError(CustomerAccount.errorCode(t));
            }
        });
    }

    public void fetchStoredCards(final Context context, final String customerId, final ResultCallback<CardListResponse> callback,
                                 Switchable resource, boolean useExpand) {
        // Like deleteStoredCard2, it always builds an authenticated client and reports 2 for any
        // non-success status.
        customerService = ServiceFactory.createAuthenticated(context, CustomerService.class, UserSession.getInstance().getToken(),
                TokenStore.getInstance());
        // expand is null when useExpand is false and "1" when it is true.
        String expand = null;
        if (useExpand) {
            expand = "1";
        }
        Call<CardListResponse> call = customerService.getStoredCards(customerId, settings.getToken(), settings.getLocale(), expand);
        call.enqueue(new Callback<CardListResponse>() {
            @Override
            public void onResponse(Call<CardListResponse> call, Response<CardListResponse> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(2);
                }
            }

            @Override
            public void onFailure(Call<CardListResponse> call, Throwable t) {
                callback.onError(CustomerAccount.errorCode(t));
            }
        });
    }

    public void requestPasswordReset(final Switchable resource, final String email,
                                     final ResultCallback<PasswordResetResponse> callback) {

        JSONObject jsonObj = new JSONObject();
        // If put throws, the exception is logged and the request still goes out with the object as
        // built so far.
        try {
            jsonObj.put("username", email);
        } catch (JSONException e) {
            ApiLogger.logException(e);
        }

        String jsonString = JSONObjectInstrumentation.toString(jsonObj);

        //------ wrap the JSON string in a request body.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);

        Call<PasswordResetResponse> call = customersService.resetPassword(requestBody, settings.getToken(),
                settings.getLocale());

        call.enqueue(new Callback<PasswordResetResponse>() {
            @Override
            public void onResponse(Call<PasswordResetResponse> call, Response<PasswordResetResponse> response) {

                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(2);
                }
            }

            @Override
            public void onFailure(Call<PasswordResetResponse> call, Throwable t) {
                callback.onError(CustomerAccount.errorCode(t));
            }
        });
    }

    /**
     * callback is a raw ResultCallback, so the Customer body reaches it without a generic type
     * check.
     */
    public void updateCustomerDetails(final Context context, Customer customer, final ResultCallback callback,
                                      Switchable resource) {

        // The client is chosen by session as in fetchUserDetails, but here it is stored in the
        // shared customerService field.
        if (TokenStore.getInstance().hasValidSession(context)) {
            customerService = ServiceFactory.createAuthenticated(context, CustomerService.class, UserSession.getInstance().getToken(),
                    TokenStore.getInstance());
        } else {
            customerService = ServiceFactory.create(CustomerService.class);
        }
        // The path id comes from the customer object itself, so it must already be set on it.
        Call<Customer> call = customerService.updateCustomerDetails(customer, customer.getId(),
                settings.getToken(), settings.getLocale());
        call.enqueue(new Callback<Customer>() {
            @Override
            public void onResponse(Call<Customer> call, Response<Customer> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(2);
                }
            }

            @Override
            public void onFailure(Call<Customer> call, Throwable t) {
                callback.onError(CustomerAccount.errorCode(t));
            }
        });
    }

}
