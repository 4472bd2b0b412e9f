package com.jd.jdsports.ui.account.login;

import android.content.Context;

import com.jd.jdsports.ui.BaseView;

/**
 * The presenter reports every outcome back through these calls. For login, registration and reset,
 * it also calls setLoading(true) before a request starts and setLoading(false) when it ends.
 */
public interface CustomerLoginContract$View extends BaseView<CustomerLoginContract$Presenter> {
    public Context getContext();

    public String getErrorString(int i);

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

    public void setCustomerId(String str);

    /**
     * The first argument is success. On failure the second holds the message, and the last two are
     * null. The third is the login source label; it is null when local field validation fails.
     */
    public void onLoginResult(boolean z, String str, String str2, String str3, String str4);

    public void setLoading(boolean z);

    /**
     * The flag is true for local field validation errors and false for results from a server or
     * session call.
     */
    public void showError(String str, boolean z);

    public void onRegisterComplete(boolean z, String str, boolean z2);

    public void registerAccount(String str, String str2, String str3, String str4, String str5);

    public void onResetRequested();

    public void updateProfile(String str, String str2, String str3, String str4);

    public void onPasswordResetSent();

    public void setPasswordHint(String str);

    public void showNetworkRetry(boolean z);

    void showFieldError(String str, String str2);
}
