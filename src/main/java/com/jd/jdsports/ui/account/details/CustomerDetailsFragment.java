/*
 * Shows and edits the customer's personal details for a presenter that owns loading and saving.
 * The customer id from newInstance's arguments goes to loadDetails as soon as the view exists, and
 * the presenter then fills the fields and the message line through the show methods. Save sends
 * the trimmed first name, last name and telephone. The email button sends the trimmed displayed
 * email to validateEmail. Problems with a field come back through showFieldError as an inline
 * error on the matching input.
 */
package com.jd.jdsports.ui.account.details;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jd.ifa.R;
import com.jd.jdsports.ui.MainActivity;
import com.jd.jdsports.ui.account.AccountFragmentUpdateListener;
import com.jd.jdsports.ui.navigationcontainers.ActionBarProperties;
import com.jd.jdsports.util.AppUtils;

/**
 * Edits the customer's first and last name and telephone, and asks for the password/data email
 * to be sent to the customer's address.
 */
public class CustomerDetailsFragment extends Fragment implements CustomerDetailsContract$View, ActionBarProperties {

    /**
     * Argument key written by newInstance and read in onViewCreated.
     */
    private static final String ARG_CUSTOMER_ID = "customerId";

    /**
     * Must be set before onViewCreated, which calls loadDetails on it without a null check.
     */
    private CustomerDetailsContract$Presenter presenter;
    private AccountFragmentUpdateListener updateListener;
    private View rootView;

    public static CustomerDetailsFragment newInstance(String customerId) {
        CustomerDetailsFragment fragment = new CustomerDetailsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CUSTOMER_ID, customerId);
        fragment.setArguments(args);
        return fragment;
    }

    public void setUpdateListener(AccountFragmentUpdateListener listener) {
        this.updateListener = listener;
    }

    @Override
    public void setPresenter(CustomerDetailsContract$Presenter presenter) {
        this.presenter = presenter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_customer_details, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.details_save_button).setOnClickListener(v ->
                presenter.saveDetails(getContext(), text(R.id.details_first_name), text(R.id.details_last_name), text(R.id.details_telephone)));
        view.findViewById(R.id.details_request_email_button).setOnClickListener(v ->
                presenter.validateEmail(text(R.id.details_email)));
        // A fragment built without arguments asks the presenter for a null customer id.
        presenter.loadDetails(getArguments() != null ? getArguments().getString(ARG_CUSTOMER_ID) : null);
    }

    private String text(int id) {
        // Trims surrounding spaces, so "  Ann " is sent as "Ann" and a blank field as an empty
        // string. It needs rootView, so it works only after onCreateView.
        return ((TextView) rootView.findViewById(id)).getText().toString().trim();
    }

    @Override
    public void prepareView() {
        // Passing empty text hides the message line.
        showMessage("", false);
    }

    @Override
    public void setLoading(boolean loading) {
        rootView.findViewById(R.id.details_progress).setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showFirstName(String name) {
        ((EditText) rootView.findViewById(R.id.details_first_name)).setText(name);
    }

    @Override
    public void showLastName(String name) {
        ((EditText) rootView.findViewById(R.id.details_last_name)).setText(name);
    }

    @Override
    public void showEmail(String email) {
        ((TextView) rootView.findViewById(R.id.details_email)).setText(email);
    }

    @Override
    public void showTelephone(String telephone) {
        ((EditText) rootView.findViewById(R.id.details_telephone)).setText(telephone);
    }

    @Override
    public void showMessage(String message, boolean emphasise) {
        TextView messageView = rootView.findViewById(R.id.details_message);
        messageView.setText(message);
        // Null or empty text hides the line, and any other text shows it.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    /** key is "first_name", "last_name" or "telephone". */
    @Override
    public void showFieldError(String key, String message) {
        // Any key other than first_name or last_name marks the telephone field, and that includes
        // null. Calling equals on the literal keeps a null key from throwing.
        int id = "first_name".equals(key) ? R.id.details_first_name
                : "last_name".equals(key) ? R.id.details_last_name : R.id.details_telephone;
        ((EditText) rootView.findViewById(id)).setError(message);
    }

    @Override
    public void onUpdateSuccess() {
    }

    @Override
    public String getMessage(int code) {
        // Turns a presenter error code into display text through AppUtils.
        return AppUtils.getErrorMessage(getContext(), code);
    }

    @Override
    public boolean onBackPressed() {
        // Reports every back press as true.
        return true;
    }

    @Override
    public String getTitle() {
        return getString(R.string.account_my_details);
    }

    @Override
    public MainActivity.ActionBarType getActionBarType() {
        // Asks the activity for the MYACCOUNTDETAILS action bar.
        return MainActivity.ActionBarType.MYACCOUNTDETAILS;
    }

    @Override
    public int getActionBarVisibility() {
        return View.VISIBLE;
    }
}
