/*
 * Drives the add-or-edit address form: it reads and fills the form's fields, while an
 * AddressEditPresenter does the loading, postcode lookup, checks and saving and calls back into
 * the package-private methods here. Three fragment results feed it, all registered in onCreate on
 * the parent fragment manager: the address id to edit, a picked lookup address and a picked
 * country. The country selector and lookup dialog are opened through the update listener. The
 * chosen country is held in countryCode and countryName, not in a view, so it is written back onto
 * the button whenever the view is recreated. setPresenter must be called before any result arrives
 * or any button is tapped.
 */
package com.jd.jdsports.ui.account.addressedit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jd.ifa.R;
import com.jd.jdsports.ui.MainActivity;
import com.jd.jdsports.ui.account.AccountFragmentUpdateListener;
import com.jd.jdsports.ui.account.countryselector.CountrySelectorFragment;
import com.jd.jdsports.ui.navigationcontainers.ActionBarProperties;
import com.jd.jdsports.util.AppUtils;
import com.privirio.meshcommercesdk.retrofit.model.customer.CustomerAddress;

/**
 * Adds or edits an address. The address book hands over the id of the address to edit as the
 * fragment result RESULT_EDIT_ADDRESS; the postcode lookup dialog and the country selector answer
 * with their own fragment results.
 */
public class AddressEditFragment extends Fragment implements ActionBarProperties {

    /**
     * This is the key the address book uses for the edit request. The FragmentManager keeps the
     * last result under a key until a listener takes it, so a request set before this fragment
     * exists is still delivered once onCreate registers.
     */
    public static final String RESULT_EDIT_ADDRESS = "addressEdit";
    public static final String KEY_ADDRESS_ID = "addressId";

    private AddressEditPresenter presenter;
    private AccountFragmentUpdateListener updateListener;
    private View rootView;
    private String countryCode;
    private String countryName;

    public void setUpdateListener(AccountFragmentUpdateListener listener) {
        this.updateListener = listener;
    }

    public void setPresenter(AddressEditPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The id is read from the arguments at each call. It is null when no arguments were set, and
     * the presenter and holder then receive null as the customer id.
     */
    private String getCustomerId() {
        return getArguments() != null ? getArguments().getString("customerId") : null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listeners are bound to this fragment's lifecycle, so results arrive only once it is
        // started, when rootView already exists for the text helpers. The edit request loads that
        // id's address through the presenter.
        getParentFragmentManager().setFragmentResultListener(RESULT_EDIT_ADDRESS, this, (key, result) ->
                presenter.loadAddress(getCustomerId(), result.getString(KEY_ADDRESS_ID)));
        // The five lookup keys are copied into the form. A key the dialog left out arrives as an
        // empty string, and a null value becomes empty in setText.
        getParentFragmentManager().setFragmentResultListener(AddressLookupSelectorFragment.RESULT_ADDRESS, this, (key, result) -> {
            setText(R.id.address_edit_address1, result.getString("address1"));
            setText(R.id.address_edit_address2, result.getString("address2"));
            setText(R.id.address_edit_city, result.getString("town"));
            setText(R.id.address_edit_county, result.getString("county"));
            setText(R.id.address_edit_postcode, result.getString("postcode"));
        });
        getParentFragmentManager().setFragmentResultListener(CountrySelectorFragment.RESULT_COUNTRY, this, (key, result) -> {
            showCountry(result.getString(CountrySelectorFragment.KEY_CODE), result.getString(CountrySelectorFragment.KEY_NAME));
            String dialCode = result.getString(CountrySelectorFragment.KEY_DIAL_CODE);
            // The dial code is present only when the selector was opened with dial codes. It only
            // seeds an empty telephone field, so a number the user typed is never overwritten.
            if (dialCode != null && text(R.id.address_edit_telephone).isEmpty()) {
                setText(R.id.address_edit_telephone, dialCode);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_address_edit, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no country yet, this is a first view and the first entry of the app's country lists
        // is the default. Otherwise the kept choice is written onto the newly inflated button.
        if (countryCode == null) {
            showCountry(AppUtils.getCountryCodes(requireContext())[0], AppUtils.getCountryNames(requireContext())[0]);
        } else {
            showCountry(countryCode, countryName);
        }
        view.findViewById(R.id.address_edit_country).setOnClickListener(v -> {
            if (updateListener != null) {
                updateListener.onPhoneChanged("CountrySelector", getCustomerId());
            }
        });
        view.findViewById(R.id.address_edit_find_postcode).setOnClickListener(v ->
                presenter.lookupPostcode(text(R.id.address_edit_postcode)));
        // The form is read at tap time and handed over whole. The presenter checks the required
        // fields and shows any message.
        view.findViewById(R.id.address_edit_save).setOnClickListener(v -> presenter.saveAddress(getContext(), readAddress()));
    }

    private CustomerAddress readAddress() {
        CustomerAddress address = new CustomerAddress();
        address.setFirstName(text(R.id.address_edit_first_name));
        address.setLastName(text(R.id.address_edit_last_name));
        address.setAddressLine1(text(R.id.address_edit_address1));
        address.setAddressLine2(text(R.id.address_edit_address2));
        address.setCity(text(R.id.address_edit_city));
        address.setCounty(text(R.id.address_edit_county));
        address.setPostcode(text(R.id.address_edit_postcode));
        address.setPhone(text(R.id.address_edit_telephone));
        address.setCountry(countryName);
        // Codes are shown in upper case by showAddress but saved in lower case, so an address
        // stored with code "xx" shows as "XX" and is saved back as "xx".
        address.setCountryCode(countryCode != null ? countryCode.toLowerCase() : null);
        return address;
    }

    /**
     * The choice is stored first so it survives without a view. The button is updated only once
     * rootView exists.
     */
    private void showCountry(String code, String name) {
        countryCode = code;
        countryName = name;
        if (rootView != null) {
            ((Button) rootView.findViewById(R.id.address_edit_country)).setText(name);
        }
    }

    /**
     * Values come back trimmed, so a field holding only spaces reads as empty, which the dial-code
     * check relies on.
     */
    private String text(int id) {
        return ((TextView) rootView.findViewById(id)).getText().toString().trim();
    }

    private void setText(int id, String value) {
        ((EditText) rootView.findViewById(id)).setText(value != null ? value : "");
    }

    /**
     * The presenter calls this for a matching address id. A null country code leaves the current
     * country unchanged, so the default or the last picked country stays.
     */
    void showAddress(CustomerAddress address) {
        setText(R.id.address_edit_first_name, address.getFirstName());
        setText(R.id.address_edit_last_name, address.getLastName());
        setText(R.id.address_edit_address1, address.getAddress1());
        setText(R.id.address_edit_address2, address.getAddress2());
        setText(R.id.address_edit_city, address.getTown());
        setText(R.id.address_edit_county, address.getCounty());
        setText(R.id.address_edit_postcode, address.getPostcode());
        setText(R.id.address_edit_telephone, address.getPhone());
        if (address.getCountryCode() != null) {
            showCountry(address.getCountryCode().toUpperCase(), address.getCountry());
        }
    }

    void setLoading(boolean loading) {
        rootView.findViewById(R.id.address_edit_progress).setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * A null or empty message hides the text view instead of showing a blank line.
     */
    void showMessage(String message) {
        TextView messageView = rootView.findViewById(R.id.address_edit_message);
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    /** Opens the lookup dialog over the addresses found for the postcode. */
    void showPostcodeLookup() {
        if (updateListener != null) {
            updateListener.onEmailChanged("AddressLookUp", getCustomerId());
        }
    }

    /** Saved: back to the address book. */
    void onAddressSaved(String message) {
        showMessage(message);
        // The save can complete after the fragment has been removed. getParentFragmentManager
        // throws when the fragment is not attached, so the pop is skipped then.
        if (isAdded()) {
            getParentFragmentManager().popBackStack();
        }
    }

    String getErrorMessage(int code) {
        return AppUtils.getErrorMessage(getContext(), code);
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public String getTitle() {
        return getString(R.string.account_edit_address);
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
