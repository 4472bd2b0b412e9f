package com.jd.jdsports.ui.account.customer;

import android.content.Context;

import app.tracking.core.Switchable;

import com.jd.jdsports.ui.BasePresenter;

/**
 * Account overview actions: load (cached or fresh), reload and sign out.
 */
public interface CustomerAccountContract$Presenter extends BasePresenter {
    void logout();

    void reloadAccount(Context context, String customerId, Switchable switchable);

    void loadAccount(Context context, String customerId, Switchable switchable);

    void loadCachedAccount(Context context, String customerId, Switchable switchable);
}
