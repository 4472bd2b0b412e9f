/*
 * Acts as the view of the sign-up form: it exposes field values through trimmed getters, turns the
 * presenter's results into tappable rows and a country spinner, and forwards taps back to the
 * presenter. Each action builds a new ClientHeaders from the context as its session. Country codes
 * are kept in a list parallel to the spinner's names, so the selected position maps to a code.
 * Rows from the postcode lookup and from the predictive search both fill the same five address
 * fields.
 */
package com.jd.jdsports.ui.account.createaccount;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.tracking.core.ClientHeaders;

import com.jd.ifa.R;
import com.jd.jdsports.ui.MainActivity;
import com.jd.jdsports.ui.account.AccountFragmentUpdateListener;
import com.jd.jdsports.ui.navigationcontainers.ActionBarProperties;
import com.jd.jdsports.util.AppUtils;
import com.privirio.meshcommercesdk.retrofit.model.customer.Customer;
import com.privirio.meshcommercesdk.retrofit.model.customer.DeliveryMethod;
import com.privirio.meshcommercesdk.retrofit.model.customer.PredictiveAddress;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The full sign-up form: names, email, password twice, telephone, billing country, and an address
 * found by postcode lookup or predictive search or typed in. A created account is signed in, and
 * the account holder then shows the account screen.
 */
public class CreateAccountFragment extends Fragment implements CreateAccountContract$View, ActionBarProperties {

    /**
     * Handed to the presenter through getMaxAddressLength as the longest allowed address text.
     */
    private static final int MAX_ADDRESS_LENGTH = 35;

    private CreateAccountContract$Presenter presenter;
    private View rootView;
    /** Country codes in the order of the country spinner's names. */
    private final List<String> countryCodes = new ArrayList<>();

    @Override
    public void setPresenter(CreateAccountContract$Presenter presenter) {
        this.presenter = presenter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_create_account, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The picked country code is read at tap time, so a later spinner change is honoured. It
        // is passed as the serviceUrl of lookupPostcode and as both arguments of registerAccount.
        view.findViewById(R.id.create_account_find_postcode).setOnClickListener(v ->
                presenter.lookupPostcode(new ClientHeaders(getContext()), getPostcode(), getCountryCode()));
        view.findViewById(R.id.create_account_search_address).setOnClickListener(v ->
                presenter.searchAddresses(new ClientHeaders(getContext()), text(R.id.create_account_address_search), getCountryCode()));
        view.findViewById(R.id.create_account_submit).setOnClickListener(v ->
                presenter.registerAccount(new ClientHeaders(getContext()), getCountryCode(), getCountryCode()));
        // The presenter is started once the views exist. The countries are then requested so that
        // showCountries can fill the spinner.
        presenter.start();
        presenter.loadCountries(new ClientHeaders(getContext()));
    }

    /** The code of the country picked in the spinner, or "" before the countries are loaded. */
    private String getCountryCode() {
        Spinner spinner = rootView.findViewById(R.id.create_account_country);
        int position = spinner.getSelectedItemPosition();
        // getSelectedItemPosition gives -1 when nothing is selected, and the range check also
        // covers a position beyond the code list. With three codes loaded, position 1 gives the
        // second code and position 3 gives "".
        return position >= 0 && position < countryCodes.size() ? countryCodes.get(position) : "";
    }

    /**
     * Every getter below goes through here, so values are trimmed: surrounding spaces in the
     * names, email, telephone and both password fields are dropped before the presenter sees them.
     */
    private String text(int id) {
        return ((TextView) rootView.findViewById(id)).getText().toString().trim();
    }

    private void setText(int id, String value) {
        ((TextView) rootView.findViewById(id)).setText(value != null ? value : "");
    }

    private Button addRow(LinearLayout list, String label) {
        Button row = new Button(getContext());
        // Shows labels in their own case rather than in upper case.
        row.setAllCaps(false);
        row.setText(label);
        list.addView(row);
        return row;
    }

    /**
     * Empties both result lists: the predictive search rows and the postcode rows.
     */
    @Override
    public void clearAddresses() {
        ((LinearLayout) rootView.findViewById(R.id.create_account_address_results)).removeAllViews();
        ((LinearLayout) rootView.findViewById(R.id.create_account_postcode_results)).removeAllViews();
    }

    @Override
    public String getEmail() {
        return text(R.id.create_account_email);
    }

    @Override
    public String getErrorMessage(int errorCode) {
        return AppUtils.getErrorMessage(getContext(), errorCode);
    }

    @Override
    public int getMaxAddressLength() {
        return MAX_ADDRESS_LENGTH;
    }

    /**
     * Uses the platform's general phone pattern and requires the whole text to match, not just a
     * part of it.
     */
    @Override
    public boolean isValidPhoneNumber(String phoneNumber) {
        return Patterns.PHONE.matcher(phoneNumber).matches();
    }

    /**
     * The new customer is signed in by now: the account holder shows the account screen.
     */
    @Override
    public void onAccountCreated(Customer customer) {
        // A parent that implements the listener gets the new customer's id, or null when there is
        // no customer. Outside such a parent, the form pops itself if it is still attached.
        if (getParentFragment() instanceof AccountFragmentUpdateListener) {
            ((AccountFragmentUpdateListener) getParentFragment()).onAccountAction(customer != null ? customer.getId() : null);
        } else if (isAdded()) {
            getParentFragmentManager().popBackStack();
        }
    }

    @Override
    public void onCreateResult(boolean success, String errorMessage) {
    }

    /** Fills the address fields from the picked suggestion. */
    @Override
    public void showAddress(PredictiveAddress address) {
        // Clearing first removes the suggestion rows, including the one just tapped, so the list
        // closes once an address is chosen.
        clearAddresses();
        setText(R.id.create_account_address1, address.getAddress1());
        setText(R.id.create_account_address2, address.getAddress2());
        setText(R.id.create_account_city, address.getTown());
        setText(R.id.create_account_county, address.getCounty());
        setText(R.id.create_account_postcode, address.getPostcode());
    }

    @Override
    public void showAddresses(List<PredictiveAddress> list) {
        // Each row passes its suggestion's id to findAddress, together with the country picked at
        // tap time.
        LinearLayout results = rootView.findViewById(R.id.create_account_address_results);
        results.removeAllViews();
        for (PredictiveAddress address : list) {
            addRow(results, address.getLabel()).setOnClickListener(v ->
                    presenter.findAddress(new ClientHeaders(getContext()), address.getId(), getCountryCode()));
        }
    }

    /** countries maps each display name to its code, in name order. */
    @Override
    public void showCountries(Map<String, String> countries, List<DeliveryMethod> list) {
        // Names and codes come from the same map, whose key and value views iterate in the same
        // order, so spinner position i lines up with countryCodes entry i. The old codes are
        // cleared first to keep that pairing when countries are shown again.
        countryCodes.clear();
        countryCodes.addAll(countries.values());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item,
                new ArrayList<>(countries.keySet()));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ((Spinner) rootView.findViewById(R.id.create_account_country)).setAdapter(adapter);
    }

    @Override
    public void showError(String message, boolean emphasise) {
        // A null or empty message hides the view rather than leaving a blank line.
        TextView messageView = rootView.findViewById(R.id.create_account_message);
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showLoading(boolean loading) {
        rootView.findViewById(R.id.create_account_progress).setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showPostcodeLoading(boolean loading) {
        // Postcode lookups share the form's single progress indicator.
        showLoading(loading);
    }

    /** One row per address found for the postcode; a tap fills the address fields. */
    @Override
    public void showPostcodeSuggestions(JSONArray suggestions, boolean show) {
        LinearLayout results = rootView.findViewById(R.id.create_account_postcode_results);
        results.removeAllViews();
        // The list is emptied before this check, so show false just clears the rows.
        if (!show) {
            return;
        }
        for (int i = 0; i < suggestions.length(); i++) {
            JSONObject address = suggestions.optJSONObject(i);
            // optJSONObject returns null for an entry that is not an object, and such an entry
            // gets no row.
            if (address == null) {
                continue;
            }
            String label = address.optString("address1") + ", " + address.optString("town") + ", " + address.optString("postcode");
            // A tap removes every postcode row, then copies the five fields; a key absent from the
            // entry becomes an empty string through optString.
            addRow(results, label).setOnClickListener(v -> {
                results.removeAllViews();
                setText(R.id.create_account_address1, address.optString("address1"));
                setText(R.id.create_account_address2, address.optString("address2"));
                setText(R.id.create_account_city, address.optString("town"));
                setText(R.id.create_account_county, address.optString("county"));
                setText(R.id.create_account_postcode, address.optString("postcode"));
            });
        }
    }

    @Override
    public String getFirstName() {
        return text(R.id.create_account_first_name);
    }

    @Override
    public String getLastName() {
        return text(R.id.create_account_last_name);
    }

    @Override
    public String getAddressLine1() {
        return text(R.id.create_account_address1);
    }

    @Override
    public String getAddressLine2() {
        return text(R.id.create_account_address2);
    }

    @Override
    public String getCity() {
        return text(R.id.create_account_city);
    }

    @Override
    public String getCounty() {
        return text(R.id.create_account_county);
    }

    @Override
    public String getPostcode() {
        return text(R.id.create_account_postcode);
    }

    @Override
    public String getPhoneNumber() {
        return text(R.id.create_account_telephone);
    }

    @Override
    public String getPassword() {
        return text(R.id.create_account_password);
    }

    @Override
    public String getConfirmPassword() {
        return text(R.id.create_account_confirm_password);
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public String getTitle() {
        return getString(R.string.account_create_account);
    }

    @Override
    public MainActivity.ActionBarType getActionBarType() {
        return MainActivity.ActionBarType.EMPTY;
    }

    @Override
    public int getActionBarVisibility() {
        return View.VISIBLE;
    }
}
