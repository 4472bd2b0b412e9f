/*
 * Runs the sign-in screen and turns the presenter's results into moves between screens. Clicks go
 * straight to the presenter. Form values are offered as trimmed text through the getters, which
 * return empty strings before the view exists. A successful sign in or registration ends in
 * showSignedIn, which picks the next step in a fixed order: checkout details, the account screen,
 * a wishlist refresh, or popping the back stack. The screen key and the pending-enrolment flag
 * live only in the arguments, while customerId and signedIn are the fragment's own state.
 */
package com.jd.jdsports.ui.account.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.billing.countries.BillingCountriesCache;
import app.billing.countries.BillingCountriesLoader;
import app.cart2.CartManager;
import app.callback.ResultCallback;
import app.callback.address.AddressApi;
import app.callback.address.AddressManager;
import app.tracking.core.ClientHeaders;

import com.jd.ifa.R;
import com.jd.jdsports.appsettings.FasciaConfig;
import com.jd.jdsports.ui.MainActivity;
import com.jd.jdsports.ui.account.AccountFragmentUpdateListener;
import com.jd.jdsports.ui.account.createaccount.CreateAccountFragment;
import com.jd.jdsports.ui.account.createaccount.CreateAccountPresenter;
import com.jd.jdsports.ui.checkout.CheckoutActivity;
import com.jd.jdsports.ui.navigationcontainers.ActionBarProperties;
import com.jd.jdsports.ui.wishlist.FragmentCallback;
import com.jd.jdsports.util.AppUtils;
import com.privirio.meshcommercesdk.retrofit.model.customer.Customer;

/**
 * The sign-in screen of the account and wishlist tabs: email and password, "forgot password",
 * a password reset for another (guest) email, the short registration form and the way to the full
 * create-account form. Results go to the holder through its LoginFragmentInteractionListener; an
 * account holder is told to show the account screen after a sign in or registration. At the
 * checkout (screen key CheckoutActivity.LOGIN_SCREEN_CHECKOUT) the sign in is the checkout login,
 * a guest may go on without one, and the checkout stage follows.
 */
public class CustomerLoginFragment extends Fragment implements CustomerLoginContract$View, ActionBarProperties {

    /**
     * The login screen's holder: the account or wishlist tab.
     */
    public interface LoginFragmentInteractionListener {
        /**
         * Called from onLoginResult only on failure, and only when the result names a source. It
         * receives the failure message.
         */
        void onLoginFailed(String errorMsg);
    }

    /**
     * Argument keys written by newInstance. isCheckout and isPendingEnrolment read them back.
     */
    private static final String ARG_SCREEN_KEY = "screenKey";
    private static final String ARG_PENDING_ENROLMENT = "pendingEnrolment";

    private CustomerLoginContract$Presenter presenter;
    private LoginFragmentInteractionListener interactionListener;
    /**
     * Set by setCustomerId, or by a successful onLoginResult that carries a non-null id.
     * showSignedIn hands it to an account holder.
     */
    private String customerId;
    /**
     * Only ever set to true, in showSignedIn. isSignedIn reports it.
     */
    private boolean signedIn;

    private View rootView;

    /**
     * screenKey names the screen the login is shown on (e.g. "loginScreenMyAccount"),
     * pendingEnrolment is true while a membership enrolment waits for the sign in.
     */
    public static CustomerLoginFragment newInstance(String screenKey, boolean pendingEnrolment) {
        CustomerLoginFragment fragment = new CustomerLoginFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SCREEN_KEY, screenKey);
        args.putBoolean(ARG_PENDING_ENROLMENT, pendingEnrolment);
        fragment.setArguments(args);
        return fragment;
    }

    public void setInteractionListener(LoginFragmentInteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public void setPresenter(CustomerLoginContract$Presenter presenter) {
        this.presenter = presenter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_customer_login, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hides the retry row first, then starts the checkout login on the checkout screen or the
        // account login everywhere else.
        view.findViewById(R.id.login_sign_in_button).setOnClickListener(v -> {
            showNetworkRetry(false);
            if (isCheckout()) {
                presenter.checkoutLogin();
            } else {
                presenter.login(new ClientHeaders(getContext()));
            }
        });
        View guestCheckout = view.findViewById(R.id.login_guest_checkout_button);
        // Visible only on the checkout screen when the cart allows guest checkout. Both are
        // checked once, when the view is created.
        guestCheckout.setVisibility(isCheckout() && CartManager.getInstance().canCheckoutAsGuest() ? View.VISIBLE : View.GONE);
        // The click casts the activity to CheckoutActivity. The button is visible only when
        // isCheckout is true.
        guestCheckout.setOnClickListener(v -> ((CheckoutActivity) requireActivity()).checkoutAsGuest());
        // Retry repeats the sign-in path exactly as the sign-in button does.
        view.findViewById(R.id.login_retry_button).setOnClickListener(v -> {
            showNetworkRetry(false);
            if (isCheckout()) {
                presenter.checkoutLogin();
            } else {
                presenter.login(new ClientHeaders(getContext()));
            }
        });
        // Forgot password uses the login email field. The guest reset below passes no email, and
        // the fragment offers the guest field through getGuestEmail.
        view.findViewById(R.id.login_forgot_password_button).setOnClickListener(v ->
                presenter.requestResetEmail(new ClientHeaders(getContext()), getLoginEmail()));
        view.findViewById(R.id.login_guest_reset_button).setOnClickListener(v ->
                presenter.sendGuestReset(new ClientHeaders(getContext())));
        view.findViewById(R.id.login_register_button).setOnClickListener(v ->
                presenter.validateRegistration(FasciaConfig.getInstance().getPasswordConfig()));
        view.findViewById(R.id.login_create_account_button).setOnClickListener(v -> openCreateAccount());
        // Password requirements are set before start, so the register hint can be filled first.
        // Both calls are skipped when no presenter has been set yet.
        if (presenter != null) {
            presenter.setPasswordRequirements(getContext(), FasciaConfig.getInstance().getPasswordConfig());
            presenter.start();
        }
    }

    /**
     * The full create-account form takes this screen's place in the holder's container.
     */
    private void openCreateAccount() {
        // The new presenter is built with the fragment and a manager for customers, addresses and
        // billing countries. It is not stored here.
        CreateAccountFragment fragment = new CreateAccountFragment();
        new CreateAccountPresenter(fragment, AppUtils.getCustomerManager(),
                AddressManager.getInstance(AddressApi.getInstance()),
                BillingCountriesCache.getInstance(BillingCountriesLoader.getInstance()));
        // Replaces this fragment inside its own container, found by getId. The back stack entry
        // lets back return to the login screen.
        getParentFragmentManager().beginTransaction()
                .replace(getId(), fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * A signed-in customer: the account holder shows the account screen, another holder (the
     * wishlist) gets its own screen back.
     */
    private void showSignedIn() {
        // The branches are tried in order and only the first match runs. A null listener fails
        // both instanceof checks, so it falls through to popping the back stack, and nothing
        // happens when the stack is empty or the fragment is detached.
        signedIn = true;
        if (isCheckout()) {
            if (getActivity() instanceof CheckoutActivity) {
                ((CheckoutActivity) getActivity()).showCheckoutDetails();
            }
        } else if (interactionListener instanceof AccountFragmentUpdateListener) {
            ((AccountFragmentUpdateListener) interactionListener).onAccountAction(customerId);
        } else if (interactionListener instanceof FragmentCallback) {
            // the wishlist holder closes this screen and loads the customer's lists
            ((FragmentCallback) interactionListener).setRefreshing(true);
        } else if (isAdded() && getParentFragmentManager().getBackStackEntryCount() > 0) {
            getParentFragmentManager().popBackStack();
        }
    }

    private boolean isCheckout() {
        // False when there are no arguments. Calling equals on the constant also makes a missing
        // key give false.
        return getArguments() != null && CheckoutActivity.LOGIN_SCREEN_CHECKOUT.equals(getArguments().getString(ARG_SCREEN_KEY));
    }

    private String text(int id) {
        if (rootView == null) {
            return "";
        }
        return ((TextView) rootView.findViewById(id)).getText().toString().trim();
    }

    @Override
    public String getErrorString(int errorCode) {
        return AppUtils.getErrorMessage(getContext(), errorCode);
    }

    @Override
    public String getPassword() {
        return text(R.id.register_password);
    }

    @Override
    public String getConfirmPassword() {
        return text(R.id.register_confirm_password);
    }

    @Override
    public boolean isSignedIn() {
        return signedIn;
    }

    @Override
    public String getEmail() {
        return text(R.id.register_email);
    }

    @Override
    public String getTelephone() {
        return text(R.id.register_telephone);
    }

    @Override
    public String getFirstName() {
        return text(R.id.register_first_name);
    }

    @Override
    public String getLastName() {
        return text(R.id.register_last_name);
    }

    @Override
    public String getLoginEmail() {
        return text(R.id.login_email);
    }

    @Override
    public String getLoginPassword() {
        return text(R.id.login_password);
    }

    @Override
    public String getGuestEmail() {
        return text(R.id.login_guest_email);
    }

    @Override
    public boolean isPendingEnrolment() {
        // Defaults to false when there are no arguments or the flag was never set.
        return getArguments() != null && getArguments().getBoolean(ARG_PENDING_ENROLMENT);
    }

    @Override
    public void onSignedIn() {
        showSignedIn();
    }

    @Override
    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    /**
     * A null customerId keeps the earlier id. On the checkout screen a successful result waits for
     * onSignedIn instead of moving on. A failure reaches the holder only when source and the
     * listener are both non-null; for example, false with source "login" calls
     * onLoginFailed(message).
     */
    @Override
    public void onLoginResult(boolean success, String message, String source, String customerId, String email) {
        if (success) {
            if (customerId != null) {
                this.customerId = customerId;
            }
            // the checkout login goes on once the cart has the customer (onSignedIn)
            if (!isCheckout()) {
                showSignedIn();
            }
        } else if (source != null && interactionListener != null) {
            interactionListener.onLoginFailed(message);
        }
    }

    @Override
    public void setLoading(boolean loading) {
        // Null-guarded, so a result arriving after the view is gone does nothing.
        if (rootView != null) {
            rootView.findViewById(R.id.login_progress).setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showError(String message, boolean local) {
        if (rootView != null) {
            TextView messageView = rootView.findViewById(R.id.login_message);
            messageView.setText(message);
            messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onRegisterComplete(boolean success, String message, boolean pending) {
        // A successful registration takes the same route as a sign in, on every screen including
        // checkout.
        if (success) {
            showSignedIn();
        }
    }

    @Override
    public void registerAccount(String email, String telephone, String password, String firstName, String lastName) {
        // Hands the registration form to the presenter together with the current context.
        presenter.registerCustomer(getContext(), email, telephone, password, firstName, lastName);
    }

    /**
     * Clears only the password field and leaves the email in place. It needs the view, because
     * rootView is not checked here.
     */
    @Override
    public void onResetRequested() {
        ((EditText) rootView.findViewById(R.id.login_password)).setText("");
    }

    /**
     * A signed-in customer's name and telephone are saved through the customer manager.
     */
    @Override
    public void updateProfile(String email, String telephone, String firstName, String lastName) {
        // Loading shows before the call and is hidden in both callbacks. Success shows the text
        // for code 42 in the message line, and failure shows the text for the returned code. The
        // email is not passed to updateCustomerDetails.
        setLoading(true);
        AppUtils.getCustomerManager().updateCustomerDetails(getContext(), firstName, lastName, telephone,
                new ResultCallback<Customer>() {
                    @Override
                    public void onSuccess(Customer result) {
                        setLoading(false);
                        showError(getErrorString(42), false);
                    }

                    @Override
                    public void onError(int code) {
                        setLoading(false);
                        showError(getErrorString(code), false);
                    }
                }, new ClientHeaders(getContext()));
    }

    /**
     * Clears the guest email after a reset has been sent. It needs the view.
     */
    @Override
    public void onPasswordResetSent() {
        ((EditText) rootView.findViewById(R.id.login_guest_email)).setText("");
    }

    @Override
    public void setPasswordHint(String hint) {
        // Null-guarded, because the presenter may set the hint before the view is inflated.
        if (rootView != null) {
            ((TextView) rootView.findViewById(R.id.register_password_hint)).setText(hint);
        }
    }

    @Override
    public void showNetworkRetry(boolean show) {
        if (rootView != null) {
            rootView.findViewById(R.id.login_retry).setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * key is one of "email_address", "telephone", "first_name", "last_name", "password".
     */
    @Override
    public void showFieldError(String key, String message) {
        // Any unknown key marks the password field. The key must not be null, because a switch on
        // a null String throws NullPointerException.
        int id;
        switch (key) {
            case "email_address":
                id = R.id.register_email;
                break;
            case "telephone":
                id = R.id.register_telephone;
                break;
            case "first_name":
                id = R.id.register_first_name;
                break;
            case "last_name":
                id = R.id.register_last_name;
                break;
            default:
                id = R.id.register_password;
                break;
        }
        ((EditText) rootView.findViewById(id)).setError(message);
    }

    @Override
    public boolean onBackPressed() {
        // Reports every back press as true.
        return true;
    }

    @Override
    public String getTitle() {
        return getString(R.string.account_sign_in_title);
    }

    @Override
    public MainActivity.ActionBarType getActionBarType() {
        // The sign-in screen uses the DEFAULT action bar, unlike the account screen's LOGOUT bar.
        return MainActivity.ActionBarType.DEFAULT;
    }

    @Override
    public int getActionBarVisibility() {
        return View.VISIBLE;
    }
}
