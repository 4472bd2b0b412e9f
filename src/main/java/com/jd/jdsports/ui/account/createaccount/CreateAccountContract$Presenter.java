/*
 * Declares the sign-up actions the create-account form calls, each given a Switchable session
 * object that the form builds fresh for every call.
 */
package com.jd.jdsports.ui.account.createaccount;

import app.tracking.core.Switchable;

import com.jd.jdsports.ui.BasePresenter;

/**
 * Create-account form actions: postcode lookup, predictive address search and pick, countries,
 * registration.
 */
public interface CreateAccountContract$Presenter extends BasePresenter {
    void lookupPostcode(Switchable session, String postcode, String serviceUrl);

    void findAddress(Switchable session, String id, String domainCountry);

    void searchAddresses(Switchable session, String filter, String domainCountry);

    void registerAccount(Switchable session, String serviceUrl, String domainCountry);

    void loadCountries(Switchable session);
}
