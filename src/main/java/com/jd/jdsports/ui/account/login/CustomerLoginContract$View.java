/*
 * Lists what the login and registration presenter reads from its screen and sends back to it. The
 * getters read the typed form fields. The other methods receive loading changes, errors, login,
 * registration and reset results, and the next steps the presenter asks for.
 */
package com.jd.jdsports.ui.account.login;

import android.content.Context;

import com.jd.jdsports.ui.BaseView;

public interface CustomerLoginContract$View extends BaseView<CustomerLoginContract$Presenter> {
    public Context getContext();

    public String getErrorString(int errorCode);

    public String getPassword();

    public String getConfirmPassword();

    public boolean isSignedIn();

    public String getEmail();

    public String getTelephone();

    public String getFirstName();

    public String getLastName();

    public String getLoginEmail();

    public String getLoginPassword();

    public String getGuestEmail();

    public boolean isPendingEnrolment();

    public void onSignedIn();

    public void setCustomerId(String customerId);

    /**
     * source is null when the login fields fail local validation, and otherwise is a login source
     * label. customerId and email are set only on success.
     */
    public void onLoginResult(boolean success, String message, String source, String customerId, String email);

    public void setLoading(boolean loading);

    /**
     * The presenter passes local as true for form-validation failures and false for errors that
     * come back from the customer manager.
     */
    public void showError(String message, boolean local);

    public void onRegisterComplete(boolean success, String message, boolean pending);

    public void registerAccount(String email, String telephone, String password, String firstName, String lastName);

    public void onResetRequested();

    public void updateProfile(String email, String telephone, String firstName, String lastName);

    public void onPasswordResetSent();

    public void setPasswordHint(String hint);

    public void showNetworkRetry(boolean show);

    /**
     * The presenter uses the keys first_name, last_name, password, telephone and email_address.
     */
    void showFieldError(String key, String message);
}
