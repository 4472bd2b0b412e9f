/*
 * Runs the account registration form: it validates the fields the view exposes, builds a Customer
 * with one default address and submits it through CustomerManager. Postcode and predictive address
 * lookups go through AddressManager, and the country list comes from BillingCountriesCache. Every
 * asynchronous call shows a loading indicator first and clears it in both its success and error
 * callbacks. Validation checks contact details, then the address, and stops at the first failing
 * field, so only one error is shown.
 */
package com.jd.jdsports.ui.account.createaccount;

import app.callback.ResultCallback;
import app.callback.address.AddressManager;
import app.billing.countries.BillingCountriesCache;
import app.customer.account.CustomerManager;
import app.tracking.core.Switchable;

import com.google.gson.Gson;
import com.jd.jdsports.util.log.Logger;
import com.jd.jdsports.util.browser.BrowserChecker;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.privirio.meshcommercesdk.retrofit.model.customer.CountryList;
import com.privirio.meshcommercesdk.retrofit.model.customer.Customer;
import com.privirio.meshcommercesdk.retrofit.model.customer.CustomerAddress;
import com.privirio.meshcommercesdk.retrofit.model.customer.DeliveryMethod;
import com.privirio.meshcommercesdk.retrofit.model.customer.Postcode;
import com.privirio.meshcommercesdk.retrofit.model.customer.PredictiveAddress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

@Instrumented
public class CreateAccountPresenter implements CreateAccountContract$Presenter {
    // At least one letter and one digit, 8 to 64 characters in total.
    private final Pattern passwordPattern = Pattern.compile("(?=.*?[A-Za-z])(?=.*?[0-9]).{8,64}$");
    private CustomerManager accountRepository;
    private BillingCountriesCache countryRepository;
    private AddressManager postcodeRepository;
    private CreateAccountContract$View view;

    public CreateAccountPresenter(CreateAccountContract$View view, CustomerManager accountRepository, AddressManager postcodeRepository, BillingCountriesCache countryRepository) {
        this.view = view;
        this.accountRepository = accountRepository;
        this.postcodeRepository = postcodeRepository;
        this.countryRepository = countryRepository;
        view.setPresenter(this);
    }

    /**
     * Maps each country's display name in the JVM default locale to its code; under an English
     * locale, code "FR" is keyed as "France". The map is then copied into a TreeMap so names are
     * sorted by String ordering. Two codes with the same display name keep only the later one. An
     * empty list leaves the view untouched.
     */
    private void populateCountries(CountryList countries) {
        if (!countries.getCountries().isEmpty()) {
            Map<String, String> countryMap = new HashMap<>();
            for (DeliveryMethod country : countries.getCountries()) {
                String value = country.getCode();
                Locale locale = new Locale("", value);
                countryMap.put(locale.getDisplayCountry(), value);
            }
            this.view.showCountries(new TreeMap(countryMap), countries.getCountries());
        }
    }

    /**
     * Serialises the postcodes to a JSON string with Gson through the New Relic wrapper, then
     * reparses it into a JSONArray for the view. If reparsing fails, the exception is reported and
     * no suggestions are shown.
     */
    private void sendPostcodes(List<Postcode> postcodes) {
        String postcodeJson = GsonInstrumentation.toJson(new Gson(), postcodes);
        try {
            this.view.showPostcodeSuggestions(new JSONArray(postcodeJson), true);
        } catch (JSONException e) {
            Logger.reportException(e);
        }
    }

    private boolean validateAddress(String address1, String address2, String city, String county, String postcode, String serviceUrl, String domainCountry) {
        int errorCode = 0;
        boolean isValid = true;
        if (isBlank(this.view.getFirstName())) {
            errorCode = 65;
        } else if (isBlank(this.view.getLastName())) {
            errorCode = 66;
        } else if (isBlank(address1)) {
            errorCode = 48;
        } else if (isBlank(address2)) {
            errorCode = 49;
        } else if (address1.length() > this.view.getMaxAddressLength() || address2.length() > this.view.getMaxAddressLength()) {
            errorCode = 52;
        } else if (isBlank(city)) {
            errorCode = 50;
        } else if (isBlank(county)) {
            errorCode = 51;
        } else if (!isValidPostcode(postcode, domainCountry, serviceUrl)) {
            errorCode = 59;
        }
        if (errorCode > 0) {
            isValid = false;
        }
        if (!isValid) {
            this.view.showError(this.view.getErrorMessage(errorCode), true);
        }
        return isValid;
    }

    /**
     * Follows the same first-failure pattern: email, then password strength, then the confirmation
     * match, then phone. For example, "abcdefgh" has no digit, so code 8 is shown before the
     * confirmation is compared.
     */
    private boolean validateContactDetails() {
        int errorCode = 0;
        boolean isValid = true;
        if (isBlank(this.view.getEmail())) {
            errorCode = 7;
        } else if (isBlank(this.view.getPassword()) || !matchesPasswordPattern(this.view.getPassword())) {
            errorCode = 8;
        } else if (!this.view.getPassword().equals(this.view.getConfirmPassword())) {
            errorCode = 64;
        } else if (isBlank(this.view.getPhoneNumber()) || !this.view.isValidPhoneNumber(this.view.getPhoneNumber())) {
            errorCode = 61;
        }
        if (errorCode > 0) {
            isValid = false;
        }
        if (!isValid) {
            this.view.showError(this.view.getErrorMessage(errorCode), true);
        }
        return isValid;
    }

    /**
     * Only null and the empty string count as blank; a value made of spaces passes.
     */
    private static boolean isBlank(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * Both the postcode and the domain country must be non-blank. The result then depends on
     * BrowserChecker.matchesBrowser with the view's context, the postcode and serviceUrl.
     */
    private boolean isValidPostcode(String postcode, String domainCountry, String serviceUrl) {
        return !isBlank(postcode) && !isBlank(domainCountry)
                && (BrowserChecker.matchesBrowser(this.view.getContext(), postcode, serviceUrl) || isBlank(postcode) && serviceUrl.equals("ie"));
    }

    /**
     * matches() requires the whole input to fit the pattern. Because dot does not match line
     * terminators, a password containing a newline fails.
     */
    private boolean matchesPasswordPattern(CharSequence password) {
        return this.passwordPattern.matcher(password).matches();
    }

    /**
     * A blank postcode skips the lookup and shows an error immediately. An empty result shows a
     * non-emphasised error instead of suggestions.
     */
    public void lookupPostcode(Switchable session, String postcode, String serviceUrl) {
        if (!isBlank(postcode)) {
            this.view.showPostcodeLoading(true);
            this.postcodeRepository.lookupPostcodes(session, postcode, new ResultCallback<List<Postcode>>() {
                @Override
                public void onSuccess(List<Postcode> result) {
                    CreateAccountPresenter.this.view.showPostcodeLoading(false);
                    if (!result.isEmpty()) {
                        CreateAccountPresenter.this.sendPostcodes(result);
                    } else {
                        CreateAccountPresenter.this.view.showError(CreateAccountPresenter.this.view.getErrorMessage(67), false);
                    }
                }

                @Override
                public void onError(int errorCode) {
                    CreateAccountPresenter.this.view.showPostcodeLoading(false);
                    CreateAccountPresenter.this.view.showError(CreateAccountPresenter.this.view.getErrorMessage(errorCode), false);
                }
            });
            // Returns here so the blank-postcode error below runs only when no lookup was started.
            return;
        }
        this.view.showError(this.view.getErrorMessage(46), false);
    }

    /**
     * Looks up one predictive address by id and shows only the first element of the result, so
     * with three matches the other two are ignored. An empty result shows code 67.
     */
    public void findAddress(Switchable session, String id, String domainCountry) {
        this.view.showPostcodeLoading(true);
        this.postcodeRepository.lookupPredictiveAddress(session, id, domainCountry, new ResultCallback<List<PredictiveAddress>>() {
            @Override
            public void onSuccess(List<PredictiveAddress> result) {
                CreateAccountPresenter.this.view.showPostcodeLoading(false);
                if (!result.isEmpty()) {
                    CreateAccountPresenter.this.view.showAddress(result.get(0));
                } else {
                    CreateAccountPresenter.this.view.showError(CreateAccountPresenter.this.view.getErrorMessage(67), false);
                }
            }

            @Override
            public void onError(int errorCode) {
                CreateAccountPresenter.this.view.showPostcodeLoading(false);
                CreateAccountPresenter.this.view.showError(CreateAccountPresenter.this.view.getErrorMessage(errorCode), false);
            }
        });
    }

    /**
     * Unlike findAddress, any result, including an empty list, is passed straight to showAddresses
     * with no error.
     */
    public void searchAddresses(Switchable session, String filter, String domainCountry) {
        this.view.showPostcodeLoading(true);
        this.postcodeRepository.lookupPredictiveAddresses(session, filter, domainCountry, new ResultCallback<List<PredictiveAddress>>() {
            @Override
            public void onSuccess(List<PredictiveAddress> result) {
                CreateAccountPresenter.this.view.showPostcodeLoading(false);
                CreateAccountPresenter.this.view.showAddresses(result);
            }

            @Override
            public void onError(int errorCode) {
                CreateAccountPresenter.this.view.showPostcodeLoading(false);
                CreateAccountPresenter.this.view.showError(CreateAccountPresenter.this.view.getErrorMessage(errorCode), false);
            }
        });
    }

    public void registerAccount(Switchable session, String serviceUrl, String domainCountry) {
        // The && short-circuits, so address validation and its error run only after contact
        // details pass. Invalid input returns without showing loading or sending anything.
        if (validateContactDetails() && validateAddress(this.view.getAddressLine1(), this.view.getAddressLine2(), this.view.getCity(), this.view.getCounty(), this.view.getPostcode(), serviceUrl, domainCountry)) {
            Customer customer = new Customer();
            customer.setFirstName(this.view.getFirstName());
            customer.setLastName(this.view.getLastName());
            customer.setEmail(this.view.getEmail());
            customer.setPassword(this.view.getPassword());
            customer.setPhoneNumber(this.view.getPhoneNumber());
            CustomerAddress address = new CustomerAddress();
            // The new address has no id, customer id or type yet, and is marked as both the
            // default shipping and the default billing address.
            address.setId(null);
            address.setCustomerId(null);
            address.setAddressType(null);
            address.setFirstName(this.view.getFirstName());
            address.setLastName(this.view.getLastName());
            address.setAddressLine1(this.view.getAddressLine1());
            address.setAddressLine2(this.view.getAddressLine2());
            address.setCity(this.view.getCity());
            address.setCounty(this.view.getCounty());
            address.setPostcode(this.view.getPostcode());
            address.setPhone(this.view.getPhoneNumber());
            address.setDefaultShipping(true);
            address.setDefaultBilling(true);
            // The country code is serviceUrl lowercased with the UK locale, so "GB" becomes "gb".
            // The Customer is always sent with marketing opt-in set to true.
            address.setCountryCode(serviceUrl.toLowerCase(Locale.UK));
            List<CustomerAddress> addresses = new ArrayList<>();
            addresses.add(address);
            customer.setAddresses(addresses);
            customer.setMarketingOptIn(true);
            this.view.showLoading(true);
            this.accountRepository.registerCustomer(session, this.view.getContext(), customer, new ResultCallback<Customer>() {
                @Override
                public void onSuccess(Customer result) {
                    CreateAccountPresenter.this.view.showLoading(false);
                    // Success hands the created customer to the view before reporting the result
                    // with a null message.
                    CreateAccountPresenter.this.view.onAccountCreated(result);
                    CreateAccountPresenter.this.view.onCreateResult(true, null);
                }

                @Override
                public void onError(int errorCode) {
                    CreateAccountPresenter.this.view.showLoading(false);
                    // The failure message is looked up twice: once for the error display and once
                    // for onCreateResult.
                    CreateAccountPresenter.this.view.showError(CreateAccountPresenter.this.view.getErrorMessage(errorCode), false);
                    CreateAccountPresenter.this.view.onCreateResult(false, CreateAccountPresenter.this.view.getErrorMessage(errorCode));
                }
            });
        }
    }

    public void loadCountries(Switchable session) {
        this.view.showLoading(true);
        this.countryRepository.fetchCountries(session, new ResultCallback<CountryList>() {
            @Override
            public void onSuccess(CountryList countries) {
                // The list is populated before the loading indicator is hidden; with an empty
                // country list, only the indicator changes.
                CreateAccountPresenter.this.populateCountries(countries);
                CreateAccountPresenter.this.view.showLoading(false);
            }

            @Override
            public void onError(int errorCode) {
                CreateAccountPresenter.this.view.showLoading(false);
                CreateAccountPresenter.this.view.showError(CreateAccountPresenter.this.view.getErrorMessage(errorCode), false);
            }
        });
    }

    /**
     * Clears any address results the view holds.
     */
    @Override
    public void start() {
        this.view.clearAddresses();
    }
}
