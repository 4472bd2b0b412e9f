/*
 * Declares the screen side of the registration contract. The presenter reads form input through
 * the getters (names, email, phone, passwords, address lines, postcode, referral code) and drives
 * the screen through the set, show, clear and hide methods. getErrorMessage turns a numeric error
 * code into text, which the presenter then passes to showError. Extending BaseView with the
 * presenter type lets the presenter's constructor register itself through setPresenter.
 */
package com.jd.jdsports.ui.jdxunlimited.fragments.jdxunlimitedregister;

import android.content.Context;

import app.customer.account2.AddressSummary;

import com.jd.jdsports.ui.BaseView;
import com.privirio.meshcommercesdk.retrofit.model.customer.Customer;
import com.privirio.meshcommercesdk.retrofit.model.customer.CustomerAddress;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public interface JDXUnlimitedRegisterContract$View extends BaseView<JDXUnlimitedRegisterContract$Presenter> {

	Context getActivityContext();

	Context getContext();

	String getPhoneNumber();

	void clearSavedCustomer();

	void setCustomerDetails(AddressSummary savedCustomer);

	void setEmail(String email);

	AddressSummary getSavedCustomer();

	void setFirstName(String firstName);

	void clearFormErrors();

	String getLastName();

	void setSurname(String surname);

	String getPassword();

	String getConfirmPassword();

	String getEmail();

	void setDateOfBirth(String dobDay);

	String getPrimaryAddress();

	void clearSurname();

	String getFirstName();

	String getHouseName();

	String getAddressLine1();

	String getAddressLine2();

	String getMiddleName();

	String getReferralCode();

	void setPhoneNumber(String phoneNo);

	String getPostcode();

	void setAddressLoading(boolean b);

	void clearAddressList();

	void setPostcodeLoading(boolean b);

	void showLoading(boolean loading);

	void hideKeyboard();

	void showRequiredError();

	void showInvalidInput();

	void showFirstNameError();

	void clearDateOfBirth();

	void populateCustomer(CustomerAddress customer);

	void hideCustomerDetails();

	void showAddressList(JSONObject postcodes);

	/**
	 * The presenter passes stay as true for password rule errors and false after a failed
	 * registration or update.
	 */
	void showError(String error, boolean stay);

	void selectMaleGender();

	void selectFemaleGender();

	void clearGender();

	void showPasswordMismatch();

	void showPostcodeLookup();

	/**
	 * The map goes from display name to country code in name order; the index picks an entry in
	 * that same iteration order, which selectCountry also uses.
	 */
	void showCountries(int selectedCountry, Map<String, String> listOfCountries);

	void showLocationError();

	void showCountryNotSupported();

	void showToast(int usOnly, boolean b);

	void showAddressFields();

	void setAddressFieldsEnabled(boolean b);

	/**
	 * The presenter puts an entry holding only "address1" from getPrimaryAddress first, followed
	 * by each postcode lookup result.
	 */
	void showAddressSuggestions(ArrayList<JSONObject> residences);

	void clearDobError();

	String getErrorMessage(int errorCode);

	void navigateNext();

	void showEmailError();

	void showSurnameValid();

	void showEmailValid();

	void showPhoneError();

	void showPhoneValid();

	void showDobInvalid();

	void showDobValid();

	void showRegistrationSuccess(Customer customer);

	void showAgeRestriction();

	void showValidationOk();

}
