package com.jd.jdsports.ui.account.details;

import android.content.Context;

import com.jd.jdsports.ui.BasePresenter;

/**
 * Personal details actions: show, save name and telephone, request the data/password email.
 */
public interface CustomerDetailsContract$Presenter extends BasePresenter {
    void saveDetails(Context context, String firstName, String lastName, String telephone);

    void loadDetails(String customerId);

    void validateEmail(String email);
}
