/*
 * Builds the address book screen in code from the presenter's list and asks for that list again on
 * every resume, so changes made on the edit screen appear on return. Each row's set-default and
 * delete buttons call the presenter directly, while edit and add go through openEdit, which
 * prepares the edit request and asks the holder to navigate. The presenter must be set before the
 * first resume, and the customer id comes from the arguments set by newInstance.
 */
package com.jd.jdsports.ui.account.addressmanager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jd.ifa.R;
import com.jd.jdsports.ui.MainActivity;
import com.jd.jdsports.ui.account.AccountFragmentUpdateListener;
import com.jd.jdsports.ui.account.addressedit.AddressEditFragment;
import com.jd.jdsports.ui.navigationcontainers.ActionBarProperties;
import com.jd.jdsports.util.AppUtils;
import com.privirio.meshcommercesdk.retrofit.model.customer.CustomerAddress;

import java.util.List;

/**
 * The address book: one row per address with set-default, edit and delete, and a way to add an
 * address. The edit screen is opened through the holder; the address to edit is handed over as
 * the fragment result AddressEditFragment.RESULT_EDIT_ADDRESS.
 */
public class AddressesFragment extends Fragment implements AddressManagerContract$View, ActionBarProperties {

    private static final String ARG_CUSTOMER_ID = "customerId";

    private AddressManagerContract$Presenter presenter;
    private AccountFragmentUpdateListener updateListener;
    private View rootView;

    /**
     * The id goes in the arguments, which the framework keeps when it recreates the fragment,
     * unlike a plain field.
     */
    public static AddressesFragment newInstance(String customerId) {
        AddressesFragment fragment = new AddressesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CUSTOMER_ID, customerId);
        fragment.setArguments(args);
        return fragment;
    }

    public void setUpdateListener(AccountFragmentUpdateListener listener) {
        this.updateListener = listener;
    }

    @Override
    public void setPresenter(AddressManagerContract$Presenter presenter) {
        this.presenter = presenter;
    }

    private String getCustomerId() {
        return getArguments() != null ? getArguments().getString(ARG_CUSTOMER_ID) : null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_addresses, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.addresses_add_button).setOnClickListener(v -> openEdit(null));
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every return to the screen, not only the first, so the list is reloaded
        // after an edit or an add.
        presenter.loadAddresses(getCustomerId());
    }

    /** Opens the edit screen for the address id, or for a new address when it is null. */
    private void openEdit(String addressId) {
        // The request must be in place before navigating, because the edit screen picks it up when
        // it registers in onCreate. For a new address any earlier request is cleared; otherwise
        // the FragmentManager would hand the edit screen a stale id and open an old address.
        if (addressId != null) {
            Bundle result = new Bundle();
            result.putString(AddressEditFragment.KEY_ADDRESS_ID, addressId);
            getParentFragmentManager().setFragmentResult(AddressEditFragment.RESULT_EDIT_ADDRESS, result);
        } else {
            getParentFragmentManager().clearFragmentResult(AddressEditFragment.RESULT_EDIT_ADDRESS);
        }
        if (updateListener != null) {
            updateListener.onEmailChanged("AddressEdit", getCustomerId());
        }
    }

    private static String describe(CustomerAddress address) {
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{address.getFirstName() != null && address.getLastName() != null
                ? address.getFirstName() + " " + address.getLastName() : null,
                address.getAddress1(), address.getAddress2(), address.getTown(), address.getPostcode()}) {
            if (!TextUtils.isEmpty(part)) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }

    /**
     * text is a string resource id. The button is appended to the given row and returned so the
     * caller can attach its click handler.
     */
    private Button addButton(LinearLayout row, int text) {
        Button button = new Button(getContext());
        button.setText(text);
        row.addView(button);
        return button;
    }

    @Override
    public String getErrorMessage(int errorCode) {
        return AppUtils.getErrorMessage(getContext(), errorCode);
    }

    @Override
    public void onSaveSuccess() {
    }

    @Override
    public void showAddresses(List<CustomerAddress> list) {
        // Old rows are removed first, so each call shows exactly the given list.
        LinearLayout rows = rootView.findViewById(R.id.addresses_list);
        rows.removeAllViews();
        for (CustomerAddress address : list) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            TextView text = new TextView(getContext());
            String description = describe(address);
            if (address.isDefaultShipping()) {
                description = getString(R.string.account_default_address) + ": " + description;
            }
            text.setText(description);
            row.addView(text);
            LinearLayout buttons = new LinearLayout(getContext());
            // Set-default is offered unless the address is already both the default shipping and
            // the default billing address. The default label depends on shipping alone.
            if (!address.isDefaultShipping() || !address.isDefaultBilling()) {
                addButton(buttons, R.string.account_set_default).setOnClickListener(v -> presenter.updateAddress(address, getContext()));
            }
            // Each lambda captures its own address, so a tap acts on that row's entry.
            addButton(buttons, R.string.account_edit).setOnClickListener(v -> openEdit(address.getId()));
            addButton(buttons, R.string.account_delete).setOnClickListener(v -> presenter.deleteAddress(getContext(), address));
            row.addView(buttons);
            rows.addView(row);
        }
        // The empty notice shows only for an empty list.
        rootView.findViewById(R.id.addresses_empty).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLoading(boolean loading) {
        rootView.findViewById(R.id.addresses_progress).setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showMessage(String message, boolean emphasise) {
        // A null or empty message hides the view rather than leaving a blank line.
        TextView messageView = rootView.findViewById(R.id.addresses_message);
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void clearAddresses() {
        ((LinearLayout) rootView.findViewById(R.id.addresses_list)).removeAllViews();
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public String getTitle() {
        return getString(R.string.account_address_book);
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
