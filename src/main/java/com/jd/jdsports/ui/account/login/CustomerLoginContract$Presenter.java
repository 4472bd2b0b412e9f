/*
 * Lists what the login fragment asks of its presenter. Each Switchable argument the fragment
 * passes is a fresh ClientHeaders built from its context. login and checkoutLogin carry no form
 * values. requestResetEmail gets the trimmed login email, and sendGuestReset gets no email at all.
 */
package com.jd.jdsports.ui.account.login;

import android.content.Context;

import app.tracking.core.Switchable;

import com.jd.jdsports.config.password.PasswordConfig;
import com.jd.jdsports.ui.BasePresenter;

/**
 * Login screen actions: sign in (account or checkout), session restore, password reset and the
 * short registration form.
 */
public interface CustomerLoginContract$Presenter extends BasePresenter {
    void login(Switchable switchable);

    void checkoutLogin();

    void ensureLoggedIn(Context context, Switchable switchable, String str);

    void ensureLoggedInCheckout(Context context, Switchable switchable);

    void fetchCustomer(Context context, String customerId, Switchable switchable);

    /**
     * The fragment calls this with the fascia's password config when its view is created, before
     * start.
     */
    void setPasswordRequirements(Context context, PasswordConfig passwordConfig);

    boolean isSessionValid();

    void requestResetEmail(Switchable switchable, String email);

    void sendGuestReset(Switchable switchable);

    void validateRegistration(PasswordConfig passwordConfig);

    void registerCustomer(Context context, String email, String telephone, String password, String firstName, String lastName);
}
