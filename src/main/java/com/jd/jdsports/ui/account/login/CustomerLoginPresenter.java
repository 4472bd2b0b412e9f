/*
 * Validates login, registration and password-reset input read from the view, calls the customer
 * manager for the server work, and reports outcomes back through the view. Registration runs as a
 * callback chain: email, phone, first name and last name, then either a profile update for a
 * signed-in customer or password rules followed by account registration. Each step continues only
 * from the previous step's valid callback, and each failure stops the chain with a local error and
 * a field error. Login validation records its result in two flags. After a checkout login or a
 * registration, the customer is stored in the shared profile and sent as checkout details with
 * this presenter as the listener, so onUpdateComplete finishes that flow.
 */
package com.jd.jdsports.ui.account.login;

import android.content.Context;

import app.cart2.CartManager;
import app.callback.ResultCallback;
import app.customer.account.CustomerManager;
import app.customer.account2.CustomerProfile;
import app.customer.account2.LoyaltyInfo;
import app.response.CallResult;
import app.tracking.core.ApiLogger;
import app.tracking.core.ClientHeaders;
import app.tracking.core.Switchable;
import payment.callbacks.PaymentListener;
import payment.callbacks.SessionListener;

import com.google.gson.Gson;
import com.jd.ifa.R;
import com.jd.jdsports.analytics.AnalyticsEventTracker;
import com.jd.jdsports.analytics.AnalyticsTracker;
import com.jd.jdsports.config.password.PasswordConfig;
import com.jd.jdsports.config.password.RequiredEnum;
import com.jd.jdsports.util.platform.PlatformCallback;
import com.jd.jdsports.util.platform.PlatformDispatcher;
import com.jd.jdsports.util.validation.checks.email.EmailValidator;
import com.jd.jdsports.util.validation.checks.email.EmailValidatorCallback;
import com.jd.jdsports.util.validation.checks.name.FirstNameValidator;
import com.jd.jdsports.util.validation.checks.name.FirstNameValidatorCallback;
import com.jd.jdsports.util.validation.rules.password.PasswordMessageBuilder;
import com.jd.jdsports.util.validation.rules.password.PasswordNotEmptyCallback;
import com.jd.jdsports.util.validation.rules.password.PasswordNotEmptyValidator;
import com.jd.jdsports.util.validation.rules.password.PasswordRulesCallback;
import com.jd.jdsports.util.validation.rules.password.PasswordRulesValidator;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.privirio.meshcommercesdk.oauth.AccessToken;
import com.privirio.meshcommercesdk.retrofit.model.customer.Customer;
import com.privirio.meshcommercesdk.retrofit.model.customer.PasswordResetResponse;

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the payment and session listener interfaces to receive the checkout-details update
 * and session results. Of those callbacks, only onSessionChanged and onUpdateComplete do anything.
 */
@Instrumented
public class CustomerLoginPresenter implements CustomerLoginContract$Presenter, PaymentListener, SessionListener {
    /**
     * Written only by validateLoginFields. Both flags are cleared at its start and set to true by
     * the validators' onValid callbacks, so they hold the result of the latest login check.
     */
    boolean emailValid;
    boolean passwordValid;
    /**
     * All results, errors and loading changes go out through this view, which is fixed at
     * construction.
     */
    private final CustomerLoginContract$View view;
    private CustomerManager customerManager;
    private CartManager cartManager;

    public CustomerLoginPresenter(CustomerLoginContract$View view, CustomerManager customerManager, CartManager cartManager) {
        Pattern.compile("(?=.*?[A-Za-z])(?=.*?[0-9]).{8,64}$");
        this.view = view;
        this.customerManager = customerManager;
        this.cartManager = cartManager;
        // The view learns of this presenter only after all three collaborators are stored, so any
        // call it makes back from setPresenter finds them set.
        view.setPresenter(this);
    }

    /**
     * Loading is cleared on every path. A null response, or isSuccess() being false, is shown as error 2.
     * Success shows message 43 before onPasswordResetSent, so the view can still change after the
     * message.
     */
    private void resetPassword(String email, Switchable switchable) {
        this.view.setLoading(true);
        this.customerManager.requestCustomerData(switchable, email, new ResultCallback<PasswordResetResponse>() {
            @Override
            public void onError(int i) {
                CustomerLoginPresenter.this.view.setLoading(false);
                CustomerLoginPresenter.this.view.showError(CustomerLoginPresenter.this.view.getErrorString(i), false);
            }

            @Override
            public void onSuccess(PasswordResetResponse passwordResetResponse) {
                CustomerLoginPresenter.this.view.setLoading(false);
                if (passwordResetResponse == null || !passwordResetResponse.isSuccess()) {
                    CustomerLoginPresenter.this.view.showError(CustomerLoginPresenter.this.view.getErrorString(2), false);
                    return;
                }
                CustomerLoginPresenter.this.view.showError(CustomerLoginPresenter.this.view.getErrorString(43), false);
                CustomerLoginPresenter.this.view.onPasswordResetSent();
            }
        });
    }

    /**
     * Serializes the customer with Gson, parses the text back into a JSONObject, stores it on the
     * shared CustomerProfile and sends that profile as checkout details with this presenter as the
     * listener, so the outcome arrives in onUpdateComplete. On a JSONException the exception is
     * only logged: no update is sent and the view gets no callback from this path.
     */
    private void saveCustomer(Customer customer) {
        String json = GsonInstrumentation.toJson(new Gson(), customer);
        try {
            JSONObject jSONObject = new JSONObject(json);
            CustomerProfile instance = CustomerProfile.getInstance();
            instance.setProfileJson(jSONObject);
            this.cartManager.updateCheckoutDetails(instance, this, false, null);
        } catch (JSONException e) {
            ApiLogger.logException(e);
        }
    }

    /**
     * Third registration step. An empty first name gets string 39 and an invalid one gets string
     * 65, each shown as a local error and on the first_name field. A valid name moves the chain on
     * to the last name.
     */
    private void validateFirstName(PasswordConfig passwordConfig) {
        new FirstNameValidator(new FirstNameValidatorCallback() {
            @Override
            public void onValid() {
                CustomerLoginPresenter.this.validateLastName(passwordConfig);
            }

            @Override
            public void onEmpty() {
                CustomerLoginPresenter.this.view.showError(CustomerLoginPresenter.this.view.getErrorString(39), true);
                CustomerLoginPresenter customerLoginPresenter = CustomerLoginPresenter.this;
                customerLoginPresenter.view.showFieldError("first_name", customerLoginPresenter.view.getErrorString(39));
            }

            @Override
            public void onInvalid() {
                CustomerLoginPresenter.this.view.showError(CustomerLoginPresenter.this.view.getErrorString(65), true);
                CustomerLoginPresenter customerLoginPresenter = CustomerLoginPresenter.this;
                customerLoginPresenter.view.showFieldError("first_name", customerLoginPresenter.view.getErrorString(65));
            }
        }).validate(this.view.getFirstName());
    }

    /**
     * Fourth registration step. For a signed-in customer, a valid last name ends validation: the
     * view is asked to update the profile with the current email, telephone and names, and no
     * password checks run. Otherwise the password is validated next. Empty and invalid last names
     * use strings 69 and 66 on the last_name field.
     */
    private void validateLastName(PasswordConfig passwordConfig) {
        new FirstNameValidator(new FirstNameValidatorCallback() {
            @Override
            public void onValid() {
                if (CustomerLoginPresenter.this.view.isSignedIn()) {
                    CustomerLoginPresenter.this.view.updateProfile(CustomerLoginPresenter.this.view.getEmail(), CustomerLoginPresenter.this.view.getTelephone(), CustomerLoginPresenter.this.view.getFirstName(), CustomerLoginPresenter.this.view.getLastName());
                } else {
                    CustomerLoginPresenter.this.validatePassword(passwordConfig);
                }
            }

            @Override
            public void onEmpty() {
                CustomerLoginPresenter.this.view.showError(CustomerLoginPresenter.this.view.getErrorString(69), true);
                CustomerLoginPresenter customerLoginPresenter = CustomerLoginPresenter.this;
                customerLoginPresenter.view.showFieldError("last_name", customerLoginPresenter.view.getErrorString(69));
            }

            @Override
            public void onInvalid() {
                CustomerLoginPresenter.this.view.showError(CustomerLoginPresenter.this.view.getErrorString(66), true);
                CustomerLoginPresenter customerLoginPresenter = CustomerLoginPresenter.this;
                customerLoginPresenter.view.showFieldError("last_name", customerLoginPresenter.view.getErrorString(66));
            }
        }).validate(this.view.getLastName());
    }

    /**
     * Last step for a new account. The rules in passwordConfig are applied to getPassword(). The
     * confirmation is compared only when the rules pass, and only a match hands all five fields to
     * view.registerAccount.
     */
    private void validatePassword(PasswordConfig passwordConfig) {
        new PasswordRulesValidator(new PasswordRulesCallback() {

            @Override
            public void onValid() {
                if (CustomerLoginPresenter.this.view.getPassword().equals(CustomerLoginPresenter.this.view.getConfirmPassword())) {
                    CustomerLoginPresenter.this.view.registerAccount(CustomerLoginPresenter.this.view.getEmail(), CustomerLoginPresenter.this.view.getTelephone(), CustomerLoginPresenter.this.view.getPassword(), CustomerLoginPresenter.this.view.getFirstName(), CustomerLoginPresenter.this.view.getLastName());
                    return;
                }
                // On a mismatch the same string 64 goes to the error banner and to the password
                // field.
                String errorString = CustomerLoginPresenter.this.view.getErrorString(64);
                CustomerLoginPresenter.this.view.showError(errorString, true);
                CustomerLoginPresenter.this.view.showFieldError("password", errorString);
            }

            @Override
            public void onInvalid(int i) {
                // The banner text is built from the config and the failing rule code i, but the
                // field error uses the fixed string 8, so the two texts can differ.
                CustomerLoginPresenter.this.view.showError(PasswordMessageBuilder.buildMessage(CustomerLoginPresenter.this.view.getContext(), passwordConfig, i), true);
                String errorString = CustomerLoginPresenter.this.view.getErrorString(8);
                CustomerLoginPresenter.this.view.showFieldError("password", errorString);
            }
        }, passwordConfig).validate(this.view.getPassword());
    }

    /**
     * Second registration step: the telephone number is passed to
     * PlatformDispatcher.checkPlatform. onDone continues with the first name. Both onUnsupported
     * and isEmpty stop the chain with string 61 on the telephone field.
     */
    private void validatePhone(PasswordConfig passwordConfig) {
        new PlatformDispatcher(new PlatformCallback() {

            @Override
            public void onDone() {
                CustomerLoginPresenter.this.validateFirstName(passwordConfig);
            }

            @Override
            public void onUnsupported() {
                CustomerLoginPresenter.this.view.showError(CustomerLoginPresenter.this.view.getErrorString(61), true);
                CustomerLoginPresenter customerLoginPresenter = CustomerLoginPresenter.this;
                customerLoginPresenter.view.showFieldError("telephone", customerLoginPresenter.view.getErrorString(61));
            }

            @Override
            public void isEmpty() {
                String errorString = CustomerLoginPresenter.this.view.getErrorString(61);
                CustomerLoginPresenter.this.view.showError(errorString, true);
                CustomerLoginPresenter.this.view.showFieldError("telephone", errorString);
            }
        }).checkPlatform(this.view.getTelephone());
    }

    /**
     * Returns true only when the login email passes EmailValidator and the login password is not
     * empty. The password is checked only after the email has set emailValid. Each failure shows
     * string 7 for the email or string 8 for the password, then reports onLoginResult(false) with
     * a null source, customer id and email.
     */
    private boolean validateLoginFields() {
        this.emailValid = false;
        this.passwordValid = false;
        // The validators report through their callbacks before validate() returns.
        new EmailValidator(new EmailValidatorCallback() {

            @Override
            public void onValid() {
                CustomerLoginPresenter.this.emailValid = true;
            }

            @Override
            public void isEmpty() {
                String errorString = CustomerLoginPresenter.this.view.getErrorString(7);
                CustomerLoginPresenter.this.view.showError(errorString, true);
                CustomerLoginPresenter.this.view.onLoginResult(false, errorString, null, null, null);
            }

            @Override
            public void onInvalid() {
                String errorString = CustomerLoginPresenter.this.view.getErrorString(7);
                CustomerLoginPresenter.this.view.showError(errorString, true);
                CustomerLoginPresenter.this.view.onLoginResult(false, errorString, null, null, null);
            }
        }).validate(this.view.getLoginEmail());
        if (this.emailValid) {
            new PasswordNotEmptyValidator(new PasswordNotEmptyCallback() {

                @Override
                public void onValid() {
                    CustomerLoginPresenter.this.passwordValid = true;
                }

                @Override
                public void isEmpty() {
                    String errorString = CustomerLoginPresenter.this.view.getErrorString(8);
                    CustomerLoginPresenter.this.view.showError(errorString, true);
                    CustomerLoginPresenter.this.view.onLoginResult(false, errorString, null, null, null);
                }
            }).validate(this.view.getLoginPassword());
        }
        if (this.emailValid && this.passwordValid) {
            return true;
        }
        return false;
    }

    /**
     * If the login fields validate, logs in with the view's email and password and fetches the
     * customer. On success the customer id reaches the view before loading is cleared and the
     * result is reported with the account-login source. On error the code becomes text that is
     * shown as a non-local error and reported. If validation fails, only the messages from
     * validateLoginFields appear.
     */
    public void login(Switchable switchable) {
        String loginEmail = this.view.getLoginEmail();
        String loginPassword = this.view.getLoginPassword();
        if (validateLoginFields()) {
            this.view.setLoading(true);
            this.customerManager.loginAndFetchCustomer(new ClientHeaders(this.view.getContext()), this.view.getContext(), this.view.getLoginEmail(), this.view.getLoginPassword(), new ResultCallback<Customer>() {

                @Override
                public void onError(int i) {
                    CustomerLoginPresenter.this.view.setLoading(false);
                    String errorString = CustomerLoginPresenter.this.view.getErrorString(i);
                    CustomerLoginPresenter.this.view.showError(errorString, false);
                    CustomerLoginPresenter.this.view.onLoginResult(false, errorString, AnalyticsEventTracker.LoginSource.ACCOUNT_LOGIN.getLabel(), null, null);
                }

                @Override
                public void onSuccess(Customer customer) {
                    CustomerLoginPresenter.this.view.setCustomerId(customer.getId());
                    CustomerLoginPresenter.this.view.setLoading(false);
                    CustomerLoginPresenter.this.view.onLoginResult(true, null, AnalyticsEventTracker.LoginSource.ACCOUNT_LOGIN.getLabel(), customer.getId(), customer.getEmail());
                }
            });
        }
    }

    /**
     * Same login as login(), tagged with the checkout-login source, but the success path differs.
     * The result is reported first and loading is not cleared here. Then the customer's clone()
     * result is saved, which sends checkout details and leaves loading to the update callback.
     */
    public void checkoutLogin() {
        if (validateLoginFields()) {
            this.view.setLoading(true);
            this.customerManager.loginAndFetchCustomer(new ClientHeaders(this.view.getContext()), this.view.getContext(), this.view.getLoginEmail(), this.view.getLoginPassword(), new ResultCallback<Customer>() {
                @Override
                public void onError(int i) {
                    CustomerLoginPresenter.this.view.setLoading(false);
                    String errorString = CustomerLoginPresenter.this.view.getErrorString(i);
                    CustomerLoginPresenter.this.view.showError(errorString, false);
                    CustomerLoginPresenter.this.view.onLoginResult(false, errorString, AnalyticsEventTracker.LoginSource.CHECKOUT_LOGIN.getLabel(), null, null);
                }

                @Override
                public void onSuccess(Customer customer) {
                    CustomerLoginPresenter.this.view.onLoginResult(true, null, AnalyticsEventTracker.LoginSource.CHECKOUT_LOGIN.getLabel(), customer.getId(), customer.getEmail());
                    CustomerLoginPresenter.this.saveCustomer(customer.clone());
                }
            });
        }
    }

    /**
     * A successful session moves the view to its signed-in state, and a failed one shows string
     * 68. Loading is cleared in both cases.
     */
    @Override
    public void onSessionChanged(boolean success, CallResult callResult) {
        if (success) {
            this.view.onSignedIn();
        } else {
            this.view.showError(this.view.getErrorString(68), false);
        }
        this.view.setLoading(false);
    }

    /**
     * Checks for a valid token without asking for credentials. Error code 1 switches the view to
     * its network retry screen without calling showError, and the literal "NO NETWORK RETRY
     * SCREEN" is reported as the failure message. Any other code is shown as a non-local error.
     */
    public void ensureLoggedIn(Context context, Switchable switchable, final String str) {
        this.view.setLoading(true);
        this.customerManager.ensureValidToken(switchable, context, new ResultCallback<AccessToken>() {
            @Override
            public void onError(int i) {
                String str;
                CustomerLoginPresenter.this.view.setLoading(false);
                if (i == 1) {
                    CustomerLoginPresenter.this.view.showNetworkRetry(true);
                    str = "NO NETWORK RETRY SCREEN";
                } else {
                    str = CustomerLoginPresenter.this.view.getErrorString(i);
                    CustomerLoginPresenter.this.view.showError(str, false);
                }
                CustomerLoginPresenter.this.view.onLoginResult(false, str, AnalyticsEventTracker.LoginSource.ACCOUNT_LOGIN.getLabel(), null, null);
            }

            @Override
            public void onSuccess(AccessToken accessToken) {
                // The customer id is the last '/'-separated segment of getCustomerId(). For example, "a/b/123"
                // gives "123". A trailing slash is dropped by split, so "a/123/" also gives "123".
                // With no slash, the whole value is used.
                String[] split = accessToken.getCustomerId().split("/");
                String str = split[split.length - 1];
                CustomerLoginPresenter.this.view.setCustomerId(str);
                CustomerLoginPresenter.this.view.setLoading(false);
                // The email reported is the login email field's value, not a value taken from the
                // token.
                CustomerLoginPresenter.this.view.onLoginResult(true, null, AnalyticsEventTracker.LoginSource.ACCOUNT_LOGIN.getLabel(), str, CustomerLoginPresenter.this.view.getLoginEmail());
            }
        });
    }

    /**
     * Checkout variant of ensureLoggedIn, with the same error handling and the checkout-login
     * source. On success it starts fetchCustomer and then, without waiting for it, clears loading
     * and reports success. The customer id reaches the view only later, from fetchCustomer's
     * success callback.
     */
    public void ensureLoggedInCheckout(Context context, Switchable switchable) {
        this.view.setLoading(true);
        this.customerManager.ensureValidToken(switchable, context, new ResultCallback<AccessToken>() {
            @Override
            public void onError(int i) {
                CustomerLoginPresenter.this.view.setLoading(false);
                String errorString;
                if (i == 1) {
                    CustomerLoginPresenter.this.view.showNetworkRetry(true);
                    errorString = "NO NETWORK RETRY SCREEN";
                } else {
                    errorString = CustomerLoginPresenter.this.view.getErrorString(i);
                    CustomerLoginPresenter.this.view.showError(CustomerLoginPresenter.this.view.getErrorString(i), false);
                }
                CustomerLoginPresenter.this.view.onLoginResult(false, errorString, AnalyticsEventTracker.LoginSource.CHECKOUT_LOGIN.getLabel(), null, null);
            }

            @Override
            public void onSuccess(AccessToken accessToken) {
                String[] split = accessToken.getCustomerId().split("/");
                String str = split[split.length - 1];
                String loginEmail = CustomerLoginPresenter.this.view.getLoginEmail();
                CustomerLoginPresenter.this.fetchCustomer(context, str, switchable);
                CustomerLoginPresenter.this.view.setLoading(false);
                CustomerLoginPresenter.this.view.onLoginResult(true, null, AnalyticsEventTracker.LoginSource.CHECKOUT_LOGIN.getLabel(), str, loginEmail);
            }
        });
    }

    /**
     * Gets the customer by id through getCustomerOrFetch. Either outcome clears loading. On
     * success the view's customer id is set to the id that was passed in, not one read from the
     * returned customer.
     */
    public void fetchCustomer(Context context, final String customerId, Switchable switchable) {
        this.customerManager.getCustomerOrFetch(context, customerId, new ResultCallback<Customer>() {
            @Override
            public void onError(int i) {
                CustomerLoginPresenter.this.view.setLoading(false);
                CustomerLoginPresenter.this.view.showError(CustomerLoginPresenter.this.view.getErrorString(i), false);
            }

            @Override
            public void onSuccess(Customer customer) {
                CustomerLoginPresenter.this.view.setLoading(false);
                CustomerLoginPresenter.this.view.setCustomerId(customerId);
            }
        }, switchable);
    }

    /**
     * Builds the password hint from the rules marked YES, in the fixed order lower case, letters,
     * upper case, special character, number. i counts the items already written. Each item after
     * the first is joined with ", ", except number, which is joined with the and_spaces string.
     * For example, with lower case, upper case and number required, the list is lower_case, ", ",
     * upper_case, and_spaces, number. The list and the minimum length fill the password_hint
     * format, and a null config leaves the hint unchanged.
     */
    public void setPasswordRequirements(Context context, PasswordConfig passwordConfig) {
        if (passwordConfig != null) {
            int i = 0;
            StringBuilder sb = new StringBuilder();
            if (passwordConfig.getLowerCaseAlphabetical().getRequired() == RequiredEnum.YES) {
                sb.append(context.getString(R.string.lower_case));
                i++;
            }
            if (passwordConfig.getAlphabetical().getRequired() == RequiredEnum.YES) {
                if (i > 0) {
                    sb.append(", ");
                }
                sb.append(context.getString(R.string.letters));
                i++;
            }
            if (passwordConfig.getUpperCaseAlphabetical().getRequired() == RequiredEnum.YES) {
                if (i > 0) {
                    sb.append(", ");
                }
                sb.append(context.getString(R.string.upper_case));
                i++;
            }
            if (passwordConfig.getSpecialCharacters().getRequired() == RequiredEnum.YES) {
                if (i > 0) {
                    sb.append(", ");
                }
                sb.append(context.getString(R.string.special_character));
                i++;
            }
            if (passwordConfig.getNumerical().getRequired() == RequiredEnum.YES) {
                if (i > 0) {
                    sb.append(context.getString(R.string.and_spaces));
                }
                sb.append(context.getString(R.string.number));
            }
            String str = context.getString(R.string.password_hint, new Object[]{Integer.valueOf(passwordConfig.getLength().getMinCount()), sb.toString()});
            this.view.setPasswordHint(str);
        }
    }

    /**
     * Delegates to the customer manager with the view's context and changes no view state.
     */
    public boolean isSessionValid() {
        return this.customerManager.hasValidSession(this.view.getContext());
    }

    /**
     * Validates the given email. Only a valid one puts the view in its reset-requested state and
     * then starts the reset request. Empty and invalid emails both show string 7 locally, and no
     * request is made.
     */
    public void requestResetEmail(final Switchable switchable, final String email) {
        EmailValidator emailValidator = new EmailValidator(new EmailValidatorCallback() {

            @Override
            public void onValid() {
                CustomerLoginPresenter.this.view.onResetRequested();
                CustomerLoginPresenter.this.resetPassword(email, switchable);
            }

            @Override
            public void isEmpty() {
                CustomerLoginPresenter.this.view.showError(CustomerLoginPresenter.this.view.getErrorString(7), true);
            }

            @Override
            public void onInvalid() {
                CustomerLoginPresenter.this.view.showError(CustomerLoginPresenter.this.view.getErrorString(7), true);
            }
        });
        emailValidator.validate(email);
    }

    /**
     * Guest version of requestResetEmail. The email is read once from the guest field and, if
     * valid, the reset starts without calling onResetRequested.
     */
    public void sendGuestReset(Switchable switchable) {
        final String guestEmail = this.view.getGuestEmail();
        new EmailValidator(new EmailValidatorCallback() {

            @Override
            public void onValid() {
                CustomerLoginPresenter.this.resetPassword(guestEmail, switchable);
            }

            @Override
            public void isEmpty() {
                CustomerLoginPresenter.this.view.showError(CustomerLoginPresenter.this.view.getErrorString(7), true);
            }

            @Override
            public void onInvalid() {
                CustomerLoginPresenter.this.view.showError(CustomerLoginPresenter.this.view.getErrorString(7), true);
            }
        }).validate(guestEmail);
    }

    /**
     * First registration step: a valid email moves on to validatePhone with the same config. Empty
     * and invalid emails both show string 7 and mark the email_address field.
     */
    public void validateRegistration(final PasswordConfig passwordConfig) {
        new EmailValidator(new EmailValidatorCallback() {

            @Override
            public void onValid() {
                CustomerLoginPresenter.this.validatePhone(passwordConfig);
            }

            @Override
            public void isEmpty() {
                String errorString = CustomerLoginPresenter.this.view.getErrorString(7);
                CustomerLoginPresenter.this.view.showError(errorString, true);
                CustomerLoginPresenter customerLoginPresenter = CustomerLoginPresenter.this;
                customerLoginPresenter.view.showFieldError("email_address", errorString);
            }

            @Override
            public void onInvalid() {
                CustomerLoginPresenter.this.view.showError(CustomerLoginPresenter.this.view.getErrorString(7), true);
                CustomerLoginPresenter customerLoginPresenter = CustomerLoginPresenter.this;
                customerLoginPresenter.view.showFieldError("email_address", customerLoginPresenter.view.getErrorString(7));
            }
        }).validate(this.view.getEmail());
    }

    /**
     * Arguments go into the new customer in order: email through lastName. Loading is not changed here.
     * The third argument of onRegisterComplete is always false in this class.
     */
    public void registerCustomer(final Context context, String email, String telephone, String password, String firstName, String lastName) {
        Customer customer = new Customer();
        // In this method each new customer is opted into marketing and marked as not a guest.
        customer.setMarketingOptIn(Boolean.TRUE);
        customer.setGuest(Boolean.FALSE);
        customer.setEmail(email);
        customer.setPhoneNumber(telephone);
        customer.setPassword(password);
        customer.setFirstName(firstName);
        customer.setLastName(lastName);
        this.customerManager.registerCustomer(new ClientHeaders(context), context, customer, new ResultCallback<Customer>() {
            @Override
            public void onError(int i) {
                String errorString = CustomerLoginPresenter.this.view.getErrorString(i);
                CustomerLoginPresenter.this.view.showError(errorString, false);
                CustomerLoginPresenter.this.view.onRegisterComplete(false, errorString, false);
            }

            // A null customer in the success callback is treated as a failure with string 1. On a
            // real success the customer is first saved, which sends checkout details, then handed
            // to analytics, and only then is the view told.
            @Override
            public void onSuccess(Customer customer) {
                if (customer != null) {
                    CustomerLoginPresenter.this.saveCustomer(customer);
                    AnalyticsTracker.getInstance().setCustomer(context, customer);
                    CustomerLoginPresenter.this.view.onRegisterComplete(true, null, false);
                    return;
                }
                String errorString = CustomerLoginPresenter.this.view.getErrorString(1);
                CustomerLoginPresenter.this.view.showError(errorString, false);
                CustomerLoginPresenter.this.view.onRegisterComplete(false, errorString, false);
            }
        });
    }

    @Override
    public void onUpdateComplete(boolean success, CallResult callResult, JSONObject jSONObject) {
        // Code 504 is checked before the success flag, so it wins even when success is true.
        if (callResult.getCode() == 504) {
            this.view.setLoading(false);
            this.view.showError(this.view.getErrorString(2), false);
        } else if (success) {
            // On success the current customer's loyalty info decides the next step. With no
            // loyalty info or no enrolment, the view is signed in and loading is cleared, unless
            // an enrolment is pending, in which case nothing changes here. An enrolled customer
            // starts a gift card fetch with this as the listener, and loading stays on.
            LoyaltyInfo loyalty = this.customerManager.getCustomerById(this.customerManager.getCustomerId(this.view.getContext())).getLoyaltyInfo();
            if (loyalty == null || !loyalty.isEnrolled()) {
                if (!this.view.isPendingEnrolment()) {
                    this.view.onSignedIn();
                    this.view.setLoading(false);
                }
            } else {
                this.cartManager.fetchGiftcards(this);
            }
        } else {
            // Any other failure clears loading and shows string 60.
            this.view.setLoading(false);
            this.view.showError(this.view.getErrorString(60), false);
        }
    }

    /**
     * Required by the presenter contract; it has no setup to do.
     */
    @Override
    public void start() {
    }

    @Override
    public void onFinished() {
    }

    /**
     * This and the listener callbacks below it have empty bodies, so submit, fetch, payment, list
     * and cancel events leave the view unchanged.
     */
    @Override
    public void onSubmitComplete(boolean success, CallResult callResult, JSONObject jSONObject) {
    }

    @Override
    public void onFetchComplete(boolean success, CallResult callResult, JSONObject jSONObject) {
    }

    @Override
    public void onCheckComplete(boolean success, CallResult callResult) {
    }

    @Override
    public void onPrepareComplete(boolean success, CallResult callResult) {
    }

    @Override
    public void onStatusComplete(boolean success, CallResult callResult, JSONObject jSONObject) {
    }

    @Override
    public void onAuthorizeComplete(boolean success, CallResult callResult, JSONObject jSONObject) {
    }

    @Override
    public void onSaveComplete(boolean success, CallResult callResult, JSONObject jSONObject) {
    }

    @Override
    public void onCaptureComplete(boolean success, CallResult callResult, JSONObject jSONObject) {
    }

    @Override
    public void onVoidComplete(boolean success, CallResult callResult, JSONObject jSONObject) {
    }

    @Override
    public void onRefundComplete(boolean success, CallResult callResult, JSONObject jSONObject) {
    }

    @Override
    public void onCancelComplete(boolean success, CallResult callResult) {
    }

    @Override
    public void onDeleteComplete(boolean success, CallResult callResult) {
    }

    @Override
    public void onSubmitComplete2(boolean success, CallResult callResult, JSONObject jSONObject) {
    }

    @Override
    public void onListComplete(boolean success, CallResult callResult, JSONArray jSONArray) {
    }

    @Override
    public void onCancelled() {
    }

    /**
     * Pause and resume results are ignored in the same way.
     */
    @Override
    public void onPauseComplete(boolean success, CallResult callResult) {
    }

    @Override
    public void onResumeComplete(boolean success, CallResult callResult) {
    }
}
