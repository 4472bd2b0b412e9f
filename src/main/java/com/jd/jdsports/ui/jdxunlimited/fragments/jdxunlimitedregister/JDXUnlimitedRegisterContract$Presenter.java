/*
 * Declares the actions a registration screen sends to its presenter: country choice, date of birth
 * and gender input, postcode lookup, address selection, submission, and a local-country check.
 */
package com.jd.jdsports.ui.jdxunlimited.fragments.jdxunlimitedregister;

import com.jd.jdsports.ui.BasePresenter;

import org.json.JSONObject;

public interface JDXUnlimitedRegisterContract$Presenter extends BasePresenter {

	void setPreselectedCountry(int country);

	void checkDeliveryCountry();

	void selectCountry(int index);

	void setDateOfBirth(String date);
	
	void setGender(String gender);

	void loadPostcodes();

	void onAddressSelected(JSONObject address, int type);

	void submit();

	boolean isLocalCountry();

}
