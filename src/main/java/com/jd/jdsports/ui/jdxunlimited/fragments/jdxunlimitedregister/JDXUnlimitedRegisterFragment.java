/*
 * Collects a membership applicant's personal details and address and hands them to a
 * JDXUnlimitedRegisterPresenter, which onCreateView builds with the cart, customer, fascia config
 * and address managers. Field values go out through the getters the presenter reads. The presenter
 * drives the form back through the show, set and clear methods, which change text, field errors,
 * visibility and enabled state. Address entry runs in stages: the country spinner reports its
 * index, the find button asks for postcodes, found addresses become tappable rows, and a chosen
 * row fills the editable lines. Callbacks that may arrive after the fragment is detached first
 * check isAdded or getActivity.
 */
package com.jd.jdsports.ui.jdxunlimited.fragments.jdxunlimitedregister;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.callback.address.AddressApi;
import app.callback.address.AddressManager;
import app.cart2.CartManager;
import app.customer.account.CustomerAccount;
import app.customer.account.CustomerManager;
import app.customer.account.TokenStore;
import app.customer.account2.AddressSummary;

import com.google.android.material.snackbar.Snackbar;
import com.jd.ifa.R;
import com.jd.jdsports.appsettings.FasciaConfig;
import com.jd.jdsports.ui.jdxunlimited.activity.JDXUnlimitedActivity;
import com.jd.jdsports.ui.jdxunlimited.fragments.DatePickerFragment;
import com.jd.jdsports.util.AppUtils;
import com.jd.jdsports.util.snackbar.SnackbarHelper;
import com.privirio.meshcommercesdk.retrofit.model.customer.Customer;
import com.privirio.meshcommercesdk.retrofit.model.customer.CustomerAddress;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * The details form for membership: a guest creates an account, a signed-in customer completes the
 * profile. Country, postcode lookup and address lines feed the customer's address; the date of
 * birth comes from DatePickerFragment. The presenter validates and submits.
 */
public class JDXUnlimitedRegisterFragment extends Fragment implements JDXUnlimitedRegisterContract$View {

    /**
     * Assigned only through setPresenter; every listener wired in onCreateView calls it, so it
     * must be set before the user can tap anything.
     */
    private JDXUnlimitedRegisterContract$Presenter presenter;
    private View rootView;
    private EditText firstName;
    private EditText lastName;
    private EditText email;
    private EditText phone;
    private EditText password;
    private EditText confirmPassword;
    private TextView dateOfBirth;
    private RadioGroup gender;
    private Spinner country;
    private View postcodeContainer;
    private EditText postcode;
    private View postcodeSpinner;
    private LinearLayout addressList;
    private View addressFields;
    private EditText houseName;
    private EditText addressLine1;
    private EditText addressLine2;
    private EditText addressLine3;
    private View spinner;
    /**
     * Customer details the presenter parks here through setCustomerDetails and reads back with
     * getSavedCustomer; clearSavedCustomer sets it back to null.
     */
    private AddressSummary savedCustomer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_jdx_unlimited_register, container, false);
        firstName = rootView.findViewById(R.id.jdx_register_first_name);
        lastName = rootView.findViewById(R.id.jdx_register_last_name);
        email = rootView.findViewById(R.id.jdx_register_email);
        phone = rootView.findViewById(R.id.jdx_register_phone);
        password = rootView.findViewById(R.id.jdx_register_password);
        confirmPassword = rootView.findViewById(R.id.jdx_register_confirm_password);
        dateOfBirth = rootView.findViewById(R.id.jdx_register_dob);
        gender = rootView.findViewById(R.id.jdx_register_gender);
        country = rootView.findViewById(R.id.jdx_register_country);
        postcodeContainer = rootView.findViewById(R.id.jdx_register_postcode_container);
        postcode = rootView.findViewById(R.id.jdx_register_postcode);
        postcodeSpinner = rootView.findViewById(R.id.jdx_register_postcode_spinner);
        addressList = rootView.findViewById(R.id.jdx_register_address_list);
        addressFields = rootView.findViewById(R.id.jdx_register_address_fields);
        houseName = rootView.findViewById(R.id.jdx_register_house_name);
        addressLine1 = rootView.findViewById(R.id.jdx_register_address_line_1);
        addressLine2 = rootView.findViewById(R.id.jdx_register_address_line_2);
        addressLine3 = rootView.findViewById(R.id.jdx_register_address_line_3);
        spinner = rootView.findViewById(R.id.jdx_register_spinner);

        // The same manager goes to the presenter and also decides below whether the password
        // fields are shown.
        CustomerManager customerManager = CustomerManager.getInstance(CustomerAccount.getInstance(), TokenStore.getInstance());
        new JDXUnlimitedRegisterPresenter(this, CartManager.getInstance(), customerManager,
                FasciaConfig.getInstance(), AddressManager.getInstance(AddressApi.getInstance()));
        // A signed-in customer already has a password.
        rootView.findViewById(R.id.jdx_register_password_container)
                .setVisibility(customerManager.hasValidSession(getContext()) ? View.GONE : View.VISIBLE);

        // Each tap opens a new picker. The picked date is written to the field, any earlier error
        // on it is cleared, and the presenter gets the same text.
        dateOfBirth.setOnClickListener(v -> {
            DatePickerFragment picker = new DatePickerFragment();
            picker.setListener(date -> {
                dateOfBirth.setText(date);
                dateOfBirth.setError(null);
                presenter.setDateOfBirth(date);
            });
            picker.show(getParentFragmentManager(), "jdx_unlimited_dob");
        });
        // Only the two gender buttons reach the presenter. Any other id is ignored, including the
        // -1 that RadioGroup reports after clearCheck, so clearGender does not call the presenter.
        // selectMaleGender and selectFemaleGender fire this listener and so do call it.
        gender.setOnCheckedChangeListener((group, id) -> {
            if (id == R.id.jdx_register_gender_male) {
                presenter.setGender("M");
            } else if (id == R.id.jdx_register_gender_female) {
                presenter.setGender("F");
            }
        });
        // The Spinner also reports selections made in code, such as setSelection in showCountries,
        // so showing the countries sends the presenter a selectCountry with the chosen index.
        country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position is an index into the keySet order of the map last given to
                // showCountries.
                presenter.selectCountry(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        rootView.findViewById(R.id.jdx_register_find_address).setOnClickListener(v -> presenter.loadPostcodes());
        rootView.findViewById(R.id.jdx_register_submit).setOnClickListener(v -> {
            // The keyboard is hidden before submitting, so snackbars and errors raised by the
            // submit are not covered by it.
            hideKeyboard();
            presenter.submit();
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The loading spinner stays visible until showLoading(false) is called.
        showLoading(true);
        presenter.start();
    }

    @Override
    public void setPresenter(JDXUnlimitedRegisterContract$Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getActivityContext() {
        return getActivity();
    }

    /**
     * Trims both ends, so "  Sam " is read as "Sam" and a field of only spaces reads as empty.
     */
    private static String text(TextView field) {
        return field.getText().toString().trim();
    }

    @Override
    public String getFirstName() {
        return text(firstName);
    }

    @Override
    public String getLastName() {
        return text(lastName);
    }

    @Override
    public String getEmail() {
        return text(email);
    }

    @Override
    public String getPhoneNumber() {
        return text(phone);
    }

    @Override
    public String getPassword() {
        // Passwords are not trimmed: leading and trailing spaces stay part of the value and of the
        // match with the confirmation.
        return password.getText().toString();
    }

    @Override
    public String getConfirmPassword() {
        return confirmPassword.getText().toString();
    }

    @Override
    public String getPostcode() {
        return text(postcode);
    }

    /**
     * The typed first address line, offered as the first suggestion.
     */
    @Override
    public String getPrimaryAddress() {
        // Reads the same field as getAddressLine1.
        return text(addressLine1);
    }

    @Override
    public String getHouseName() {
        return text(houseName);
    }

    @Override
    public String getAddressLine1() {
        return text(addressLine1);
    }

    /**
     * The second address line (the presenter sends it as addressLine2).
     */
    @Override
    public String getAddressLine2() {
        return text(addressLine2);
    }

    /**
     * The town line (the presenter requires it and sends it as region).
     */
    @Override
    public String getMiddleName() {
        return text(addressLine3);
    }

    /**
     * The postcode: the presenter checks it against the chosen country's postcode form.
     */
    @Override
    public String getReferralCode() {
        // Returns the same text as getPostcode.
        return text(postcode);
    }

    @Override
    public void setFirstName(String value) {
        firstName.setText(value);
    }

    @Override
    public void setSurname(String value) {
        lastName.setText(value);
    }

    @Override
    public void setEmail(String value) {
        email.setText(value);
    }

    @Override
    public void setPhoneNumber(String value) {
        phone.setText(value);
    }

    @Override
    public void setDateOfBirth(String value) {
        dateOfBirth.setText(value);
    }

    @Override
    public void clearSavedCustomer() {
        savedCustomer = null;
    }

    @Override
    public void setCustomerDetails(AddressSummary customer) {
        savedCustomer = customer;
    }

    @Override
    public AddressSummary getSavedCustomer() {
        return savedCustomer;
    }

    @Override
    public void hideCustomerDetails() {
        addressList.setVisibility(View.GONE);
    }

    @Override
    public void clearFormErrors() {
        // Clears the error marks on every text field. The gender group and the country spinner are
        // left as they are.
        for (TextView field : new TextView[]{firstName, lastName, email, phone, password, confirmPassword, dateOfBirth,
                postcode, houseName, addressLine1, addressLine2, addressLine3}) {
            field.setError(null);
        }
    }

    @Override
    public void clearSurname() {
        // Empties the surname and marks the field as needing a value.
        lastName.setText("");
        lastName.setError(getString(R.string.jdx_unlimited_dialog_last_name_error));
    }

    @Override
    public void showFirstNameError() {
        firstName.setError(getString(R.string.jdx_unlimited_first_name_error));
    }

    @Override
    public void showSurnameValid() {
        lastName.setError(null);
    }

    @Override
    public void showEmailError() {
        email.setError(getString(R.string.jdx_unlimited_email_error));
    }

    @Override
    public void showEmailValid() {
        email.setError(null);
    }

    @Override
    public void showPhoneError() {
        phone.setError(getString(R.string.jdx_unlimited_phone_error));
    }

    @Override
    public void showPhoneValid() {
        phone.setError(null);
    }

    @Override
    public void clearDateOfBirth() {
        // Unlike showDobInvalid, this also empties the shown date.
        dateOfBirth.setText("");
        dateOfBirth.setError(getString(R.string.jdx_unlimited_dob_error));
    }

    @Override
    public void showDobInvalid() {
        dateOfBirth.setError(getString(R.string.jdx_unlimited_dob_error));
    }

    @Override
    public void showDobValid() {
        dateOfBirth.setError(null);
    }

    @Override
    public void clearDobError() {
        // Same effect as showDobValid.
        dateOfBirth.setError(null);
    }

    @Override
    public void showPasswordMismatch() {
        confirmPassword.setError(getString(R.string.jdx_unlimited_password_mismatch));
    }

    @Override
    public void showAgeRestriction() {
        // Passing true makes the snackbar stay until it is closed.
        showError(getString(R.string.jdx_unlimited_age_restriction), true);
    }

    @Override
    public void showRequiredError() {
        showError(getString(R.string.jdx_unlimited_required_error), true);
    }

    @Override
    public void showInvalidInput() {
        showError(getString(R.string.jdx_unlimited_invalid_input), true);
    }

    @Override
    public void showValidationOk() {
        // Any passing validation wipes the error marks on every text field.
        clearFormErrors();
    }

    @Override
    public void selectMaleGender() {
        gender.check(R.id.jdx_register_gender_male);
    }

    @Override
    public void selectFemaleGender() {
        gender.check(R.id.jdx_register_gender_female);
    }

    @Override
    public void clearGender() {
        gender.clearCheck();
    }

    @Override
    public void showCountries(int selectedCountry, Map<String, String> listOfCountries) {
        // Country data may arrive after the fragment is detached, when getContext would be null.
        if (!isAdded()) {
            return;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item,
                new ArrayList<>(listOfCountries.keySet()));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        country.setAdapter(adapter);
        // An out-of-range index, such as -1, leaves the spinner on the adapter's first entry.
        if (selectedCountry >= 0 && selectedCountry < adapter.getCount()) {
            country.setSelection(selectedCountry);
        }
    }

    @Override
    public void showPostcodeLookup() {
        postcodeContainer.setVisibility(View.VISIBLE);
    }

    /**
     * No address lookup for this country: the address is typed in.
     */
    @Override
    public void showCountryNotSupported() {
        // Shows the address lines and makes them editable.
        showAddressFields();
        setAddressFieldsEnabled(true);
    }

    @Override
    public void showLocationError() {
        // Same outcome as showCountryNotSupported: the user types the address.
        showAddressFields();
        setAddressFieldsEnabled(true);
    }

    @Override
    public void showAddressFields() {
        addressFields.setVisibility(View.VISIBLE);
    }

    @Override
    public void setAddressFieldsEnabled(boolean enabled) {
        for (EditText field : new EditText[]{houseName, addressLine1, addressLine2, addressLine3}) {
            field.setEnabled(enabled);
        }
    }

    /**
     * Shows or hides the list of found addresses.
     */
    @Override
    public void setAddressLoading(boolean shown) {
        // Despite the name, this toggles the address list itself, not a progress view.
        addressList.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    @Override
    public void clearAddressList() {
        addressList.removeAllViews();
    }

    @Override
    public void setPostcodeLoading(boolean loading) {
        postcodeSpinner.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * One row per found address; the first row is the typed address. A tap hands the row and its
     * position to the presenter.
     */
    @Override
    public void showAddressSuggestions(ArrayList<JSONObject> residences) {
        if (!isAdded()) {
            return;
        }
        // Rows from an earlier lookup are removed first, so repeated lookups do not stack up.
        addressList.removeAllViews();
        for (int i = 0; i < residences.size(); i++) {
            JSONObject residence = residences.get(i);
            TextView row = (TextView) LayoutInflater.from(getContext())
                    .inflate(android.R.layout.simple_list_item_1, addressList, false);
            // optString gives "" for a missing key, so only non-empty parts are joined. For
            // example, address1 "1 High St", address2 "", town "Leeds" and postcode "LS1 1AA" give
            // "1 High St, Leeds, LS1 1AA".
            StringBuilder label = new StringBuilder(residence.optString("address1"));
            for (String key : new String[]{"address2", "town", "postcode"}) {
                if (!residence.optString(key).isEmpty()) {
                    label.append(", ").append(residence.optString(key));
                }
            }
            row.setText(label);
            // A final copy of the loop index, so the click lambda can capture it.
            final int index = i;
            row.setOnClickListener(v -> presenter.onAddressSelected(residence, index));
            addressList.addView(row);
        }
    }

    /**
     * Fills the address lines from a found address; without one (nothing found or another
     * country) the lines are typed in.
     */
    @Override
    public void showAddressList(JSONObject address) {
        if (!isAdded()) {
            return;
        }
        if (address == null) {
            // The no-addresses toast appears only when the postcode lookup is showing and a
            // postcode was typed; a null address in a country without lookup stays silent.
            if (postcodeContainer.getVisibility() == View.VISIBLE && !getPostcode().isEmpty()) {
                Toast.makeText(getContext(), R.string.jdx_unlimited_no_addresses, Toast.LENGTH_SHORT).show();
            }
        } else {
            addressLine1.setText(address.optString("address1"));
            addressLine2.setText(address.optString("address2"));
            addressLine3.setText(address.optString("town"));
            // A found address without a postcode keeps the postcode the user typed.
            if (!address.optString("postcode").isEmpty()) {
                postcode.setText(address.optString("postcode"));
            }
        }
        // In both branches the found list is hidden and the address lines are shown and editable,
        // so the user can correct them.
        addressList.setVisibility(View.GONE);
        showAddressFields();
        setAddressFieldsEnabled(true);
    }

    @Override
    public void populateCustomer(CustomerAddress address) {
        // Overwrites all three address lines and the postcode. The house name keeps whatever was
        // typed.
        addressLine1.setText(address.getAddress1());
        addressLine2.setText(address.getAddress2());
        addressLine3.setText(address.getTown());
        postcode.setText(address.getPostcode());
    }

    @Override
    public void showLoading(boolean loading) {
        // Before onCreateView has run, the field is still null and the call does nothing.
        if (spinner != null) {
            spinner.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void hideKeyboard() {
        AppUtils.hideKeyboard(rootView);
    }

    @Override
    public void showError(String error, boolean stay) {
        if (isAdded()) {
            // The snackbar has a close action. With stay it remains until closed; otherwise it
            // uses the long duration.
            new SnackbarHelper(getContext()).showWithCloseAction(error, rootView, true,
                    stay ? Snackbar.LENGTH_INDEFINITE : Snackbar.LENGTH_LONG);
        }
    }

    @Override
    public void showToast(int message, boolean longToast) {
        if (isAdded()) {
            // The message is a string resource id, not text.
            Toast.makeText(getContext(), message, longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public String getErrorMessage(int errorCode) {
        // Maps a numeric error code to the text that AppUtils gives for it.
        return AppUtils.getErrorMessage(getContext(), errorCode);
    }

    /**
     * The membership screen routes again with the saved customer.
     */
    @Override
    public void navigateNext() {
        // Only a JDXUnlimitedActivity host can move the flow on; under any other activity this
        // does nothing.
        if (getActivity() instanceof JDXUnlimitedActivity) {
            ((JDXUnlimitedActivity) getActivity()).checkMembership();
        }
    }

    @Override
    public void showRegistrationSuccess(Customer customer) {
        // A detached fragment shows no toast. The registered message is formatted with the
        // customer's first name.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.jdx_unlimited_registered,
                    customer.getFirstName()), Toast.LENGTH_LONG).show();
        }
    }
}
