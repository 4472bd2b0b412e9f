/*
 * Declares the screen contract for account registration. It covers the form field getters and the
 * validity and length checks the presenter reads, plus callbacks for postcode and predictive
 * address results, country lists, loading indicators, errors and the registration outcome.
 */
package com.jd.jdsports.ui.account.createaccount;

import android.content.Context;

import com.jd.jdsports.ui.BaseView;
import com.privirio.meshcommercesdk.retrofit.model.customer.Customer;
import com.privirio.meshcommercesdk.retrofit.model.customer.DeliveryMethod;
import com.privirio.meshcommercesdk.retrofit.model.customer.PredictiveAddress;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public interface CreateAccountContract$View extends BaseView<CreateAccountContract$Presenter> {
    void clearAddresses();

    Context getContext();

    String getEmail();

    String getErrorMessage(int errorCode);

    int getMaxAddressLength();

    boolean isValidPhoneNumber(String phoneNumber);

    void onAccountCreated(Customer customer);

    /**
     * On success this is called after onAccountCreated, with a null message. On failure it is
     * called alone, with the looked-up error text.
     */
    void onCreateResult(boolean success, String errorMessage);

    void showAddress(PredictiveAddress predictiveAddress);

    void showAddresses(List<PredictiveAddress> list);

    void showCountries(Map<String, String> map, List<DeliveryMethod> list);

    void showError(String message, boolean emphasise);

    void showLoading(boolean loading);

    void showPostcodeLoading(boolean loading);

    void showPostcodeSuggestions(JSONArray suggestions, boolean show);

    public String getFirstName();

    public String getLastName();

    public String getAddressLine1();

    public String getAddressLine2();

    public String getCity();

    public String getCounty();

    public String getPostcode();

    public String getPhoneNumber();

    public String getPassword();

    public String getConfirmPassword();
}
