/*
 * Runs a customer registration form, reading input from the view and pushing errors and results
 * back to it. start fetches the cart with the presenter as its PaymentListener; under a valid
 * session it also marks the user logged in and fills the form from the stored customer. A
 * successful onCancelComplete builds the sorted country map and shows it. selectCountry and
 * populateForm set the shared countryName and countryCode, and the view feeds dateOfBirth and
 * gender through setters. submit validates the fields, builds an address, then updates the stored
 * customer or registers a new one; the country map must be loaded first, since submit and
 * selectCountry both read it.
 */
package com.jd.jdsports.ui.jdxunlimited.fragments.jdxunlimitedregister;

import app.callback.ResultCallback;
import app.callback.address.AddressManager;
import app.cart2.CartManager;
import app.customer.account.CustomerManager;
import app.response.CallResult;
import app.tracking.core.ClientHeaders;

import payment.callbacks.PaymentListener;

import com.google.gson.Gson;
import com.jd.ifa.R;
import com.jd.jdsports.analytics.AnalyticsEventTracker;
import com.jd.jdsports.analytics.AnalyticsTracker;
import com.jd.jdsports.appsettings.FasciaConfig;
import com.jd.jdsports.config.password.PasswordConfig;
import com.jd.jdsports.util.log.Logger;
import com.jd.jdsports.util.platform.PlatformCallback;
import com.jd.jdsports.util.platform.PlatformDispatcher;
import com.jd.jdsports.util.validation.checks.dob.DobValidator;
import com.jd.jdsports.util.validation.checks.dob.DobValidatorCallback;
import com.jd.jdsports.util.validation.checks.email.EmailValidator;
import com.jd.jdsports.util.validation.checks.email.EmailValidatorCallback;
import com.jd.jdsports.util.validation.checks.name.FirstNameValidator;
import com.jd.jdsports.util.validation.checks.name.FirstNameValidatorCallback;
import com.jd.jdsports.util.validation.checks.name.LastNameValidator;
import com.jd.jdsports.util.validation.checks.name.LastNameValidatorCallback;
import com.jd.jdsports.util.validation.checks.password.PasswordErrorFormatter;
import com.jd.jdsports.util.validation.checks.password.PasswordValidator;
import com.jd.jdsports.util.validation.checks.password.PasswordValidatorCallback;
import com.jd.jdsports.util.validation.checks.ValidationListener;
import com.jd.jdsports.util.validation.checks.ValidationRunner;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.privirio.meshcommercesdk.retrofit.model.customer.Customer;
import com.privirio.meshcommercesdk.retrofit.model.customer.CustomerAddress;
import com.privirio.meshcommercesdk.retrofit.model.customer.Postcode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JDXUnlimitedRegisterPresenter implements JDXUnlimitedRegisterContract$Presenter,
		PaymentListener {

	private JDXUnlimitedRegisterContract$View view;
	private CartManager configRepository;
	private CustomerManager customerRepository;
	private FasciaConfig session;
	/**
	 * Set by selectCountry; countryCode is also taken from the saved default address in
	 * populateForm, and countryName from the session match in selectDefaultCountry.
	 */
	private String countryName = "";
	private String countryCode = "";
	/**
	 * Set only in start under a valid session; when true, validateFields skips the password checks
	 * and selectCountry does not offer the postcode lookup.
	 */
	private boolean loggedIn = false;
	/**
	 * Set by showPostcodeResults and read by onAddressSelected to decide between showing the
	 * chosen address and updating the stored customer.
	 */
	private boolean postcodeLookup = false;
	/**
	 * -1 means none; any other value is passed to showCountries instead of the index matched from
	 * the session country.
	 */
	private int preselectedCountry = -1;
	private AddressManager postcodeRepository;
	private Customer savedCustomer;

	/**
	 * Display name to country code, sorted by name; null until loadCountries runs, so
	 * buildCustomer and selectCountry would throw NullPointerException before then.
	 */
	private Map<String, String> countries;

	// Validation vars
	private boolean addressValid;
	/**
	 * Each flag is reset to false before its validator runs and set true only inside onValid, and
	 * the check right after validate reads it, so only a callback made during that call counts.
	 */
	private boolean firstNameValid;
	private boolean surnameValid;
	private boolean emailValid;
	private boolean passwordValid;
	/**
	 * Holds "M", "F" or "" when taken from the saved customer; setGender accepts any string from
	 * the view.
	 */
	private String gender;
	/**
	 * When filled from the saved customer this holds the stored date with '-' replaced by '/'; it
	 * is converted back to '-' before being sent.
	 */
	private String dateOfBirth;
	private boolean dobValid;
	private boolean phoneValid;

	public JDXUnlimitedRegisterPresenter(JDXUnlimitedRegisterContract$View view, CartManager configRepository, CustomerManager customerRepository, FasciaConfig session, AddressManager postcodeRepository) {
		this.view = view;
		this.configRepository = configRepository;
		this.customerRepository = customerRepository;
		this.postcodeRepository = postcodeRepository;
		this.session = session;
		this.view.setPresenter(this);
	}

	/**
	 * Only separators change and field order is kept: forward turns "30-04-2008" into
	 * "30/04/2008", and false turns it back.
	 */
	private String formatDate(String dateOfBirth, boolean forward) {
		if (forward) {
			return dateOfBirth.replace("-", "/");
		} else {
			return dateOfBirth.replace("/", "-");
		}
	}

	/**
	 * Expects "dd-MM-yyyy". Fewer than three parts throws ArrayIndexOutOfBoundsException, and a
	 * part that is not a number throws NumberFormatException. Example: on 1 April 2024, a birth
	 * date of 30-04-2008 gives 16 - 1 = 15, so this returns true.
	 */
	private boolean isUnderSixteen(String timeStamp){
		String[] components = timeStamp.split("-");

		int year = Integer.valueOf(components[2]);
		int month = Integer.valueOf(components[1]);
		int day = Integer.valueOf(components[0]);

		Calendar dob = Calendar.getInstance();
		// Calendar months are zero based
		dob.set(year, month - 1, day);

		Calendar today = Calendar.getInstance();
		int age = today.get(Calendar.YEAR) - year;

		// Takes one year off when this year's birthday is still ahead: an earlier month, or the
		// same month with an earlier day.
		if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH) || today.get(Calendar.MONTH) == dob.get(Calendar.MONTH) && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH)){
			age--;
		}
		return age < 16;
	}

	private String getDateOfBirth(){
		return dateOfBirth;
	}

	private String getGender(){
		return gender;
	}

	private void navigateNext(){
		view.navigateNext();
	}

	/**
	 * Builds a customer from the form with a single address, opt-in off and active on, then
	 * registers it. An error hides the spinner, shows the message without staying and tracks a
	 * failed registration. On success the customer is identified to analytics only when it has an
	 * id and customer accounts are available; navigation happens before showRegistrationSuccess.
	 */
	private void submitNewCustomer(CustomerAddress address){
		Customer customer = new Customer();
		customer.setFirstName(view.getFirstName());
		customer.setLastName(view.getLastName());
		customer.setEmail(view.getEmail());
		customer.setOptIn(false);
		customer.setPhoneNumber(view.getPhoneNumber());
		// The held date is sent with '-' separators; a null dateOfBirth would throw here.
		customer.setDateOfBirth(formatDate(dateOfBirth, false));
		customer.setGender(gender);
		customer.setPassword(view.getPassword());
		List<CustomerAddress> addresses = new ArrayList<>();
		addresses.add(address);
		customer.setAddresses(addresses);
		customer.setActive(true);

		view.showLoading(true);

		customerRepository.registerCustomer(new ClientHeaders(view.getActivityContext()), view.getActivityContext(), customer, new ResultCallback<Customer>() {
			@Override
			public void onError(int errorCode) {
				view.showLoading(false);
				String errorResponse = errorCode == 62 ? view.getErrorMessage(62) : view.getErrorMessage(errorCode);
				view.showError(errorResponse, false);
				AnalyticsTracker.getInstance().trackRegistration(false, errorResponse,
						AnalyticsEventTracker.RegistrationSource.JDX_REGISTER.getLabel(), false);

			}
			@Override
			public void onSuccess(Customer newCustomer) {
				if (newCustomer.getCustomerId() != null && session.getCustomerAccountsAvailable()) {
					AnalyticsTracker.getInstance().identifyCustomer(newCustomer.getCustomerId(), newCustomer.getEmail());
				}
				view.showLoading(false);
				navigateNext();
				view.showRegistrationSuccess(newCustomer);
				AnalyticsTracker.getInstance().trackRegistration(true, null,
						AnalyticsEventTracker.RegistrationSource.JDX_REGISTER.getLabel(), false);
			}
		});

	}

	/**
	 * Marks only the address at newAddressId as default on the stored customer; an index outside
	 * the list throws IndexOutOfBoundsException. Only the first and last names, date of birth and
	 * gender are copied from the form. On success it navigates without calling
	 * showRegistrationSuccess. submit passes the last index, and onAddressSelected passes its
	 * index minus one.
	 */
	private void submitExistingCustomer(int newAddressId){
		final Customer customer = customerRepository.getCustomer();

		List<CustomerAddress> addresses = customer.getAddresses();
		for (CustomerAddress address : addresses){
			address.setDefault(false);
		}
		addresses.get(newAddressId).setDefault(true);

		customer.setFirstName(view.getFirstName());
		customer.setLastName(view.getLastName());
		customer.setDateOfBirth(formatDate(getDateOfBirth(), false));
		customer.setGender(gender);

		view.showLoading(true);

		customerRepository.updateCustomer(view.getContext(), customer, new ResultCallback<Customer>() {
			@Override
			public void onError(int errorCode) {
				view.showLoading(false);
				view.showError(view.getErrorMessage(errorCode), false);
			}

			@Override
			public void onSuccess(Customer newCustomer) {
				view.showLoading(false);
				navigateNext();
			}
		}, new ClientHeaders(view.getActivityContext()));
	}

	/**
	 * Needs savedCustomer set, as start does just before calling it. A first name of zero or one
	 * character shows an error instead of filling the field, and a null name would throw. A last
	 * name of one character or less, or exactly "Surname", leaves the field cleared.
	 */
	private void populateForm(){
		String firstName = savedCustomer.getFirstName();
		String lastName = savedCustomer.getLastName();

		if (firstName.length() <= 1) {
			view.showFirstNameError();
		} else {
			view.setFirstName(firstName);
		}

		if (lastName.length() <= 1 || Objects.equals(lastName, "Surname")) {
			view.clearSurname();
		} else {
			view.setSurname(lastName);
		}

		view.setEmail(savedCustomer.getEmail());
		view.setPhoneNumber(savedCustomer.getPhoneNumber());

		view.clearFormErrors();

		String dob = savedCustomer.getDateOfBirth();

		// Null and empty are checked first, so isUnderSixteen only parses a non-empty date. For
		// example, "15-06-1990" is shown and held as "15/06/1990", while an under-sixteen date
		// leaves both the field and dateOfBirth unset.
		if (Objects.equals(dob, null) || Objects.equals(dob, "") || isUnderSixteen(dob)) {
			view.clearDateOfBirth();
		} else {
			String dobFormatted = formatDate(dob, true);
			view.setDateOfBirth(dobFormatted);
			setDateOfBirth(dobFormatted);
		}

		setGenderFromCustomer();


		view.clearSavedCustomer();

		// Only the default address fills the address views and the shared country fields; with
		// none, both country fields keep their earlier values.
		CustomerAddress address = savedCustomer.getDefaultAddress();
		if (address != null) {
			// Populate the views
			view.populateCustomer(address);
			countryCode = address.getCountryCode();
			countryName = address.getCountry();
		}
		// Called on every path through this method, whatever the name and date checks found.
		view.showValidationOk();
	}

	/**
	 * Returns null if any validator callback reports a problem, after the view has shown the
	 * error; addressValid is reset to true first so only failures from this run count.
	 */
	private CustomerAddress buildCustomer(String firstName, String lastName, String houseName, String addressLine1, String addressLine2, String addressLine3, String companyName, String countryName, String countryCode, boolean isDefault) {
		addressValid = true;

		new ValidationRunner(new ValidationListener() {
			@Override
			public void onEmptyAgent() {
				view.showRequiredError();
				addressValid = false;
			}

			@Override
			public void onUnknownBrowser() {
				view.showInvalidInput();
				addressValid = false;
			}

			@Override
			public void onCharacterError() {
				view.showInvalidInput();
				addressValid = false;
			}

			@Override
			public void onFormatError() {
				view.showRequiredError();
				addressValid = false;
			}

			@Override
			public void onLengthError() {
				view.showInvalidInput();
				addressValid = false;
			}

			// No postcode given for a country other than Ireland.
			@Override
			public void onOtherBrowser() {
				view.showRequiredError();
				addressValid = false;
			}

			@Override
			public void onMatched() {
				view.showRequiredError();
				addressValid = false;
			}

			@Override
			public void onDone() {

			}

			@Override
			public void onShortFormValid() {
			}

			@Override
			public void onLongFormValid() {
			}
		}, new FirstNameValidatorCallback() {
			@Override
			public void onEmpty() {
				view.showFirstNameError();
				addressValid = false;
			}

			@Override
			public void onInvalid() {
				view.showFirstNameError();
				addressValid = false;
			}

			@Override
			public void onValid() {

			}
		},
				new LastNameValidatorCallback() {
			@Override
			public void onEmpty() {
				view.clearSurname();
				addressValid = false;
			}

			@Override
			public void onInvalid() {
				view.clearSurname();
				addressValid = false;
			}

			@Override
			public void onValid() {

			}
		})
				.checkLongForm(firstName, lastName, houseName, addressLine1, addressLine2, addressLine3, companyName, countryCode);

		CustomerAddress address = null;
		if (addressValid) {
			address = new CustomerAddress();
			address.setHouseName(houseName);
			address.setAddressLine1(addressLine1);
			// The town (addressLine2 here) is stored as region and the second street line
			// (addressLine3 here) as addressLine2.
			address.setRegion(addressLine2);
			address.setAddressLine2(addressLine3);
			// An empty company name is stored as null; a null companyName would throw
			// NullPointerException here.
			if (companyName.equals("")) {
				address.setCompanyName(null);
			} else {
				address.setCompanyName(companyName);
			}
			// Reverse lookup from code to display name. The match is case-sensitive, so country
			// stays null when no map value equals countryCode exactly.
			String country = null;
			for (Map.Entry<String, String> entry : countries.entrySet()) {
				if (entry.getValue().equals(countryCode)) {
					country = entry.getKey();
					break;
				}
			}

			address.setCountry(country);
			address.setCountryCode(countryCode.toLowerCase(Locale.UK));
			address.setId(null);
			address.setFirstName(firstName);
			address.setLastName(lastName);
			address.setActive(true);
			address.setDefault(true);
		}
		return address;
	}


	/**
	 * Builds a map from display name to code, based on the delivery countries. Entries that fail
	 * to parse are reported and skipped. If two codes give the same name, the later one wins.
	 */
	private void loadCountries() {
		Map<String, String> sortMap = new HashMap<>();

		JSONArray cards = configRepository.getDeliveryCountriesJson();
		for (int i=0; i<cards.length(); i++) {
			try {
				JSONObject card = cards.getJSONObject(i);
				String code = card.getString("code");
				// The display name comes from the device's default locale, so the map keys and
				// their sort order follow the device language.
				Locale locale = new Locale("", code);
				String country = locale.getDisplayCountry();
				sortMap.put(country, code);
			} catch (JSONException e) {
				Logger.reportException(e);
			}
		}

		// Sort by key (country name)
		Map<String, String> sortedMap = new TreeMap<>(sortMap);

		countries = sortedMap;
		// Must come after countries is assigned, since it iterates the new map.
		selectDefaultCountry();
	}

	/**
	 * The entry at position 0 carries only "address1" from the form, so suggestion i (from 1) is
	 * lookup result i - 1. If a result fails to parse, the exception is reported and no
	 * suggestions are shown.
	 */
	private void showPostcodeResults(JSONArray jsonArray, boolean available) {
		view.setAddressLoading(true);
		view.setAddressFieldsEnabled(false);

		postcodeLookup = available;
		try {
			ArrayList<JSONObject> residences = new ArrayList<>();
			JSONObject defaultObj = new JSONObject();
			defaultObj.put("address1", view.getPrimaryAddress());
			residences.add(defaultObj);

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject groupObject = jsonArray.getJSONObject(i);
				residences.add(groupObject);
			}
			view.showAddressSuggestions(residences);

		} catch (JSONException e) {

			Logger.reportException(e);
		}
	}

	/**
	 * i counts entries before the first code that matches the session country ignoring case. For
	 * example, with France=FR, Germany=DE and United Kingdom=GB, a session country "GB" stops at i
	 * = 2. With no match the loop ends with i equal to the map size and countryName unchanged;
	 * countryCode is not set here.
	 */
	private void selectDefaultCountry() {
		int i = 0;
		String sessionCountryCode = session.getCountry2().toLowerCase(Locale.getDefault());
		for (String key : countries.keySet()) {
			if (countries.get(key).equalsIgnoreCase(sessionCountryCode)) {
				countryName = key;
				break;
			}
			i++;
		}
		// The location error depends only on the session, not on whether a country matched.
		if (!customerRepository.hasValidSession(view.getActivityContext())) {
			view.showLocationError();
		}

		if (preselectedCountry != -1){
			view.showCountries(preselectedCountry, countries);
		} else {
			view.showCountries(i, countries);
		}

	}

	/**
	 * Checks first name, surname, email, phone and date of birth in that order, then the password
	 * and its confirmation only when not logged in. It returns false at the first failure, so
	 * errors for later fields are not shown in that pass.
	 */
	private boolean validateFields(){
		firstNameValid = false;
		new FirstNameValidator(new FirstNameValidatorCallback() {
			@Override
			public void onValid() {
				view.clearDobError();
				firstNameValid = true;
			}

			@Override
			public void onEmpty() {
				view.showFirstNameError();
			}

			@Override
			public void onInvalid() {
				view.showFirstNameError();
			}
		}).validate(view.getFirstName());
		if (!firstNameValid) return false;

		surnameValid = false;
		new LastNameValidator(new LastNameValidatorCallback() {
			@Override
			public void onValid() {
				surnameValid = true;
				view.showSurnameValid();
			}

			@Override
			public void onEmpty() {
				view.clearSurname();
			}

			@Override
			public void onInvalid() {
				view.clearSurname();
			}
		}).validate(view.getLastName());
		if (!surnameValid) return false;

		emailValid = false;
		new EmailValidator(new EmailValidatorCallback() {
			@Override
			public void onValid() {
				emailValid = true;
				view.showEmailValid();
			}

			@Override
			public void isEmpty() {
				view.showEmailError();
			}

			@Override
			public void onInvalid() {
				view.showEmailError();
			}
		}).validate(view.getEmail());
		if (!emailValid) return false;

		phoneValid = false;
		new PlatformDispatcher(new PlatformCallback() {
			@Override
			public void onDone() {
				phoneValid = true;
				view.showPhoneValid();
			}

			@Override
			public void onUnsupported() {
				view.showPhoneError();
			}

			@Override
			public void isEmpty() {
				view.showPhoneError();
			}
		}).checkPlatform(view.getPhoneNumber());
		if (!phoneValid) return false;

		dobValid = false;

		new DobValidator(new DobValidatorCallback() {
			@Override
			public void onValid() {
				dobValid = true;
				view.showDobValid();
			}

			@Override
			public void onEmpty() {
				view.clearDateOfBirth();
			}

			@Override
			public void onInvalid() {
				view.showDobInvalid();
			}
		}).validate(dateOfBirth);
		if (!dobValid) return false;

		if (!loggedIn) {
			passwordValid = false;
			PasswordConfig passwordConfig = FasciaConfig.getInstance().getPasswordConfig();
			new PasswordValidator(new PasswordValidatorCallback() {
				@Override
				public void onValid() {
					passwordValid = true;
				}

				@Override
				public void onInvalid(int invalidType) {
					// The password error is shown with stay set to true, and its text comes from
					// the configured password rules and the failure type.
					view.showError(PasswordErrorFormatter.format(view.getActivityContext(), passwordConfig, invalidType), true);
				}
			}, passwordConfig).validate(view.getPassword());
			if (!passwordValid) return false;

			// The two entries must match exactly, including case and whitespace.
			if (!view.getConfirmPassword().equals(view.getPassword())) {
				view.showPasswordMismatch();
				return false;
			}
		}

		return true;
	}

	@Override
	public void onCancelComplete(boolean result, CallResult callResult) {
		view.showLoading(false);
		if (result) {
			loadCountries();
		} else {
			view.showToast(R.string.delivery_options_method_error_description_text, false);
		}
	}

	@Override
	public boolean isLocalCountry(){
		// Only countryCode is upper-cased (UK locale), so "gb" matches a session value of "GB";
		// the session value is compared as it is.
		return countryCode.toUpperCase(Locale.UK).equals(session.getCountry2());
	}

	/**
	 * Maps "MALE" to "M" and "FEMALE" to "F", selecting the matching view control; anything else
	 * clears it and stores "". A null gender is replaced by "" first, because a switch on a null
	 * String throws NullPointerException.
	 */
	public void setGenderFromCustomer() {
		String savedGender = savedCustomer.getGender();
		if (savedGender == null) {
			setGender("");
			savedGender = getGender();
		}
		switch(savedGender){
			case "MALE" :
				view.selectMaleGender();
				setGender("M");
				break;
			case "FEMALE" :
				view.selectFemaleGender();
				setGender("F");
				break;
			default :
				view.clearGender();
				setGender("");
		}
	}

	@Override
	public void onAddressSelected(JSONObject address, int index) {
		String billingId = configRepository.getBillingAddressId();

		if (billingId != null){
			if (postcodeLookup) {
				view.showAddressList(address);
			} else {
				submitExistingCustomer(index - 1);
			}
		} else {
			view.showAddressList(address);
		}
	}



	@Override
	public void checkDeliveryCountry() {
		if (session.isPredictiveAddressAvailable()) {
			if (countryCode.toUpperCase(Locale.UK).equals(session.getCountry2())) {
				if (view.getSavedCustomer() != null) {
					view.hideCustomerDetails();
					view.setCustomerDetails(null);
				} else {
					view.showCountryNotSupported();
				}
			} else {
				view.showLocationError();
			}
		} else {
			view.showLocationError();
		}
	}

	@Override
	public void loadPostcodes() {
		// Results are converted to JSON with Gson, then read back as a JSONArray for
		// showPostcodeResults; a parse failure is only printed. An error or an empty result shows
		// the address list with null.
		postcodeRepository.lookupPostcodes(new ClientHeaders(view.getActivityContext()), view.getPostcode(), new ResultCallback<List<Postcode>>() {
			@Override
			public void onError(int errorCode) {
				view.showAddressList(null);
				view.setPostcodeLoading(false);
			}

			@Override
			public void onSuccess(List<Postcode> postcodes) {
				view.setPostcodeLoading(false);
				if (!postcodes.isEmpty()) {
					Gson gson = new Gson();
					String json = GsonInstrumentation.toJson(gson, postcodes);
					try {
						JSONArray jsonArray = new JSONArray(json);
						showPostcodeResults(jsonArray, true);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					view.showAddressList(null);
				}
			}
		});
		// These view updates are made once the lookup has been started; the callbacks later turn
		// the postcode spinner off.
		view.setAddressLoading(false);
		view.setAddressFieldsEnabled(false);
		view.clearAddressList();
		view.setPostcodeLoading(true);
	}

	@Override
	public void submit() {
		boolean isValid = validateFields();

		if (isValid) {
			CustomerAddress address = buildCustomer(view.getFirstName(), view.getLastName(), view.getHouseName(), view.getAddressLine1(), view.getMiddleName(), view.getAddressLine2(), view.getReferralCode(), countryName, countryCode, false);

			if (address != null) {
				Customer customer = customerRepository.getCustomer();
				if (customer != null
						&& customer.getDefaultAddress() != null) {
					submitExistingCustomer(customer.getAddresses().size() - 1);
				} else {
					submitNewCustomer(address);
				}
			}
		}
	}

	@Override
	public void setGender(String gender) {
		this.gender = gender;
	}

	@Override
	public void onCancelled() {
		view.showLoading(false);
		view.hideKeyboard();
	}

	@Override
	public void onCaptureComplete(boolean b, CallResult callResult, JSONObject jsonObject) {

	}

	@Override
	public void onVoidComplete(boolean b, CallResult callResult, JSONObject jsonObject) {

	}

	@Override
	public void onRefundComplete(boolean b, CallResult callResult, JSONObject jsonObject) {

	}

	@Override
	public void onListComplete(boolean b, CallResult callResult, JSONArray jsonArray) {

	}

	@Override
	public void onAuthorizeComplete(boolean b, CallResult callResult, JSONObject jsonObject) {

	}

	@Override
	public void onSubmitComplete(boolean b, CallResult callResult, JSONObject jsonObject) {

	}

	@Override
	public void onDeleteComplete(boolean b, CallResult callResult) {

	}

	@Override
	public void onCheckComplete(boolean b, CallResult callResult) {

	}

	@Override
	public void onStatusComplete(boolean b, CallResult callResult, JSONObject jsonObject) {

	}

	@Override
	public void onSaveComplete(boolean b, CallResult callResult, JSONObject jsonObject) {

	}

	@Override
	public void onFetchComplete(boolean b, CallResult callResult, JSONObject jsonObject) {

	}

	@Override
	public void selectCountry(int index){
		String country = new ArrayList<>(countries.entrySet()).get(index).getKey();
		countryName = country;
		countryCode = new ArrayList<>(countries.entrySet()).get(index).getValue();

		// Codes are compared ignoring case. The postcode lookup is offered only for "gb" and only
		// to users who are not signed in.
		if (countryCode.equalsIgnoreCase("gb")){
			if (!loggedIn) {
				view.showPostcodeLookup();
				view.showAddressFields();
			}
		} else {
			if (countryCode.toUpperCase(Locale.UK).equals(session.getCountry2())) {
				// Selecting local country
				view.showCountryNotSupported();
			} else {
				// Selecting another country
				view.showAddressList(null);
			}
		}
	}

	@Override
	public void onPrepareComplete(boolean b, CallResult callResult) {

	}

	@Override
	public void onFinished() {

	}

	@Override
	public void setDateOfBirth(String date) {
		dateOfBirth = date;
	}

	@Override
	public void start() {
		// Fetch the cart
		configRepository.fetchCart(this);

		if (customerRepository.hasValidSession(view.getActivityContext())) {
			loggedIn = true;
			savedCustomer = customerRepository.getCustomer();
			populateForm();
		}
	}

	@Override
	public void setPreselectedCountry(int index){
		preselectedCountry = index;
	}

	@Override
	public void onSubmitComplete2(boolean success, CallResult callResult,
			JSONObject sdkErrors) {

	}

	@Override
	public void onUpdateComplete(boolean b, CallResult callResult, JSONObject jsonObject) {

	}

	@Override
	public void onResumeComplete(boolean b, CallResult callResult) {

	}

	@Override
	public void onPauseComplete(boolean b, CallResult callResult) {

	}
}
