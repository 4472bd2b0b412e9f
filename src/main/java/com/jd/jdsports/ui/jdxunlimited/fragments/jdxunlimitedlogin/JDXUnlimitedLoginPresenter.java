/*
 * Runs the JDX login: it validates the email and password read from the view, checks connectivity,
 * then asks CustomerManager to log in and fetch the customer. On success the customer is kept in a
 * field. If the cart has items, the customer is serialised into the CustomerProfile singleton and
 * sent through CartManager with this presenter as the PaymentListener, and navigation waits for
 * onUpdateComplete; otherwise navigation happens at once. Navigation picks register when the
 * profile needs completing, enrolled when loyalty membership is active, and purchase otherwise,
 * then hides loading and dismisses the view.
 */
package com.jd.jdsports.ui.jdxunlimited.fragments.jdxunlimitedlogin;

import android.content.Context;

import androidx.annotation.NonNull;

import app.callback.ResultCallback;
import app.cart2.CartManager;
import app.customer.account.CustomerManager;
import app.customer.account2.CustomerProfile;
import app.customer.account2.LoyaltyInfo;
import app.response.CallResult;
import app.tracking.core.ApiLogger;
import app.tracking.core.ClientHeaders;
import payment.callbacks.PaymentListener;

import com.google.gson.Gson;
import com.jd.ifa.R;
import com.jd.jdsports.util.AppUtils;
import com.privirio.meshcommercesdk.retrofit.model.customer.Customer;

import java.util.Calendar;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to user actions from the UI ({@link JDXUnlimitedLoginDialogFragment}), retrieves the data and updates the
 * UI as required.
 */

public class JDXUnlimitedLoginPresenter implements JDXUnlimitedLoginContract$Presenter, PaymentListener {

    private JDXUnlimitedLoginContract$View view;
    private CustomerManager customerManager;
    private CartManager cartManager;
    private ClientHeaders clientHeaders;
    /**
     * Set in the login success callback. hasActiveMembership and needsProfileCompletion read it,
     * so they must run only after a successful login.
     */
    private Customer customer;

    JDXUnlimitedLoginPresenter(@NonNull JDXUnlimitedLoginContract$View jdxUnlimitedLoginView,
                               @NonNull CartManager cartManager,
                               @NonNull ClientHeaders clientHeaders,
                               @NonNull CustomerManager customerManager) {

        view = jdxUnlimitedLoginView;
        this.cartManager = cartManager;
        this.customerManager = customerManager;
        view.setPresenter(this);
        this.clientHeaders = clientHeaders;
    }

    @Override
    public void start() {
    }

    /**
     * Expects day-month-year split on dashes, in parts 0, 1 and 2; the literal string "null"
     * counts as under age. Example: 15-06-2020 on 10 March 2023 gives 2023 - 2020 = 3, March is
     * before June so the age drops to 2, and 2 is below 3, so the result is true.
     */
    private boolean isUnderAge(String dob) {
        if(Objects.equals(dob, "null"))
            return true;

        String[] dateSplit = dob.split("-");

        int year = Integer.valueOf(dateSplit[2]);
        int month = Integer.valueOf(dateSplit[1]);
        int day = Integer.valueOf(dateSplit[0]);

        Calendar birthday = Calendar.getInstance();
        // Calendar months are zero-based
        birthday.set(year, month - 1, day);

        Calendar today = Calendar.getInstance();

        int age = today.get(Calendar.YEAR) - year;

        // Both MONTH values are zero-based, so they compare consistently; the day is compared only
        // when the months match.
        if (today.get(Calendar.MONTH) < birthday.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == birthday.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < birthday.get(Calendar.DAY_OF_MONTH))) {
            // The birthday hasnt happened yet this year.
            age--;
        }

        return !(age >= 3);
    }

    /**
     * Validates the user input to check if it contains errors
     */
    private boolean validateInputs(String email, String password) {

        // Only the first failing check is reported: an empty or pattern-failing email wins over an
        // empty password. A failure shows the message with snackbar error tracking on and records
        // a failed login with no customer ids.
        boolean isValid = false;

        String error = "";

        // Check inputs are ok to create a request
        if (email.length() == 0 || !isValidEmail(email)) {
            error = view.getStringResource(R.string.dialog_customer_reset_password_no_email_provided_message);
        }
        else if (password.length() == 0) {
            error = view.getStringResource(R.string.enter_password);
        }
        else {
            isValid = true;
        }

        if (!isValid) {
            // Invalid, display error
            view.showError(error, true);
            view.trackLogin(false, error, null, null);
        }


        return isValid;
    }

    /**
     * True only when the fetched customer has loyalty info marked enrolled; missing loyalty info
     * counts as not enrolled.
     */
    private boolean hasActiveMembership() {

        LoyaltyInfo loyaltyInfo = customer.getLoyaltyInfo();

        return loyaltyInfo != null && loyaltyInfo.isEnrolled();
    }

    /**
     * Marks the view as waiting and begins a request to log in the user
     */
    public void login(Context context) {

        // The fields are read on each call, so the request uses what is currently typed. Invalid
        // input stops before any network check.
        view.hideKeyboard();

        String email = view.getEmail();
        String password = view.getPassword();

        if (validateInputs(email, password)) {
            // View is valid, make request
            if (clientHeaders.isNetworkAvailable()) {

                // The spinner is shown and the buttons hidden together, so the sheet can be
                // neither cancelled nor resubmitted during the request. The error callback and
                // onCancelled restore both.
                view.setLoadingVisible(true);
                view.setButtonsVisible(false);

                // Make the request
                customerManager.loginAndFetchCustomer(
                        clientHeaders, context, email, password, new ResultCallback<Customer>() {
                            @Override
                            public void onError(int message) {
                                view.setButtonsVisible(true);
                                view.setLoadingVisible(false);
                                String error = view.getErrorMessage(message);
                                view.showError(error, false);
                                view.trackLogin(false, error, null, null);
                            }

                            @Override
                            public void onSuccess(Customer result) {
                                // Stored first because the navigation checks here, and later in
                                // onUpdateComplete, read this field.
                                customer = result;

                                // With items in the cart, the profile is sent to the basket and
                                // navigation is left to onUpdateComplete. With an empty cart,
                                // navigation happens here.
                                if (cartManager.getContentsCount() > 0) {
                                    // Send the profile to the basket
                                    postUserDetails(customer);

                                } else {
                                    // No cart contents, finish the login process
                                    if (needsProfileCompletion()) {
                                        view.showRegister();

                                    } else if (hasActiveMembership()) {
                                        view.showEnrolled();

                                    } else {
                                        view.showPurchase();
                                    }

                                    view.setLoadingVisible(false);
                                    view.dismissView();
                                }

                                // Runs on both branches, so a successful login is tracked even
                                // while the basket update is still pending.
                                view.trackLogin(true, null, customer.getCustomerUid(), customer.getJourneyUid());
                            }
                        }
                );
            }
            else {
                // Show no network error
                String error = view.getErrorMessage(AppUtils.getErrorStringResId(1));
                // Shown without snackbar error tracking and recorded as a failed login. Loading
                // was never shown on this path, so there is nothing to restore.
                view.showError(error, false);
                view.trackLogin(false, error, null, null);
            }
        }
    }

    /**
     * Converts the Customer to JSON with Gson, stores it on the CustomerProfile singleton and asks
     * CartManager to update checkout details, with this presenter as the listener. A JSONException
     * is only logged.
     */
    private void postUserDetails(Customer customer) {
        Gson gson = new Gson();
        String postDetails = gson.toJson(customer);

        try {
            JSONObject json = new JSONObject(postDetails);
            CustomerProfile profile = CustomerProfile.getInstance();
            profile.setProfileJson(json);

            cartManager.updateCheckoutDetails(profile, this, false, null);

        }
        catch(JSONException e) {
            ApiLogger.logException(e);
        }
    }

    /**
     * Check if a customer will need to complete their profile to enrol
     * @return true if they need to complete their profile, else false
     */
    private boolean needsProfileCompletion() {
        // True when any one condition holds: a date of birth that is the string "null" or gives an
        // age below 3, a first or last name of at most one character, or a last name on the
        // customer or its address equal to "Surname". A null date of birth or a null address skips
        // those checks.
        return (customer.getDateOfBirth() != null && customer.getDateOfBirth().equals("null")) ||
                (customer.getDateOfBirth() != null && isUnderAge(customer.getDateOfBirth())) ||
                customer.getFirstName().length() <= 1 ||
                customer.getLastName().length() <= 1 ||
                Objects.equals(customer.getLastName(), "Surname") ||
                (customer.getAddress() != null && Objects.equals(customer.getAddress().getLastName(), "Surname"));
    }

    @Override
    public void onSaveComplete(boolean b, CallResult callResult, JSONObject jsonObject) {
        if (b) {
            postUserDetails(customerManager.getCustomer());
        }
    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onCancelled() {
        // Restores the form and shows the generic network error; no tracking event is sent here.
        view.setButtonsVisible(true);
        view.setLoadingVisible(false);
        view.showNetworkError();
    }

    @Override
    public void onPauseComplete(boolean b, CallResult callResult) {

    }

    @Override
    public void onResumeComplete(boolean b, CallResult callResult) {

    }

    @Override
    public void onCancelComplete(boolean b, CallResult callResult) {

    }

    @Override
    public void onRefundComplete(boolean b, CallResult callResult, JSONObject jsonObject) {

    }

    @Override
    public void onCheckComplete(boolean b, CallResult callResult) {

    }

    @Override
    public void onAuthorizeComplete(boolean b, CallResult callResult, JSONObject jsonObject) {

    }

    @Override
    public void onFetchComplete(boolean b, CallResult callResult, JSONObject jsonObject) {

    }

    @Override
    public void onUpdateComplete(boolean b, CallResult callResult, JSONObject jsonObject) {
        // Navigation happens only when the update succeeded, but loading is hidden and the sheet
        // dismissed either way. A failed update therefore closes the sheet without changing
        // screen.
        if (b) {
            // Check if the customer has complete details
            if (needsProfileCompletion()) {
                view.showRegister();

            } else if (hasActiveMembership()) {
                view.showEnrolled();

            } else {
                view.showPurchase();
            }
        }

        view.setLoadingVisible(false);
        view.dismissView();
    }

    @Override
    public void onSubmitComplete(boolean b, CallResult callResult, JSONObject jsonObject) {

    }

    @Override
    public void onSubmitComplete2(boolean b, CallResult callResult, JSONObject jsonObject) {

    }

    @Override
    public void onCaptureComplete(boolean b, CallResult callResult, JSONObject jsonObject) {

    }

    @Override
    public void onVoidComplete(boolean b, CallResult callResult, JSONObject jsonObject) {

    }

    @Override
    public void onListComplete(boolean b, CallResult callResult, JSONArray jsonArray) {

    }

    @Override
    public void onPrepareComplete(boolean b, CallResult callResult) {

    }

    @Override
    public void onDeleteComplete(boolean b, CallResult callResult) {

    }

    @Override
    public void onStatusComplete(boolean b, CallResult callResult, JSONObject jsonObject) {

    }

    /**
     * Uses matches, so the whole string must fit AppUtils.emailPattern, not just a part of it.
     */
    private boolean isValidEmail(String email) {
        return AppUtils.emailPattern.matcher(email).matches();
    }
}
