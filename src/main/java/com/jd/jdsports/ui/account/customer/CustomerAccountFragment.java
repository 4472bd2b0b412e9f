/*
 * Shows a customer's account overview and forwards the screen's actions. The holder builds it with
 * newInstance, so the customer id lives in the arguments, then sets the presenter and the update
 * listener. Creating the view starts a load from the cache, and pull to refresh asks the presenter
 * to reload. The presenter then drives the screen through the view callbacks, which only set text,
 * toggle visibility or load the card image inside rootView. Navigation and sign-out completion
 * leave through the update listener, and nothing happens on those paths when no listener is set.
 */
package com.jd.jdsports.ui.account.customer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.customer.account2.CardInfo;
import app.tracking.core.ClientHeaders;

import com.jd.ifa.R;
import com.jd.jdsports.ui.MainActivity;
import com.jd.jdsports.ui.account.AccountFragmentUpdateListener;
import com.jd.jdsports.ui.navigationcontainers.ActionBarProperties;
import com.jd.jdsports.util.AppUtils;
import com.jd.jdsports.util.image.ImageLoader;

import java.text.DateFormat;
import java.util.Date;

/**
 * The account overview: name and email, default billing and delivery addresses, the first stored
 * card, the membership card, and the ways to the details, address book and stored cards screens
 * and to sign out. Pull to refresh reloads the customer.
 */
public class CustomerAccountFragment extends Fragment implements CustomerAccountContract$View, ActionBarProperties {

    /**
     * Argument key shared by newInstance and getCustomerId. Both must use the same string, or the
     * id reads back as null.
     */
    private static final String ARG_CUSTOMER_ID = "customerId";

    /**
     * Must be set before onViewCreated, which calls loadCachedAccount on it without a null check.
     * The click handlers also call it directly.
     */
    private CustomerAccountContract$Presenter presenter;
    /**
     * Optional. navigate and finish skip their call when it is null.
     */
    private AccountFragmentUpdateListener updateListener;
    /**
     * Kept from onCreateView. Every view callback looks up its widgets here, so none of them may
     * run before the layout is inflated.
     */
    private View rootView;

    public static CustomerAccountFragment newInstance(String customerId) {
        CustomerAccountFragment fragment = new CustomerAccountFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CUSTOMER_ID, customerId);
        fragment.setArguments(args);
        return fragment;
    }

    public void setUpdateListener(AccountFragmentUpdateListener listener) {
        this.updateListener = listener;
    }

    @Override
    public void setPresenter(CustomerAccountContract$Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Returns null when the fragment was built without arguments. Load, reload and navigation then
     * all pass a null id.
     */
    private String getCustomerId() {
        return getArguments() != null ? getArguments().getString(ARG_CUSTOMER_ID) : null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_customer_account, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each button hands a fixed key string to navigate. The key goes unchanged to the listener
        // together with the customer id.
        view.findViewById(R.id.account_details_button).setOnClickListener(v -> navigate("CustomerDetails"));
        view.findViewById(R.id.account_address_book_button).setOnClickListener(v -> navigate("AddressBook"));
        view.findViewById(R.id.account_stored_cards_button).setOnClickListener(v -> navigate("StoreCards"));
        view.findViewById(R.id.account_sign_out_button).setOnClickListener(v -> presenter.logout());
        ((SwipeRefreshLayout) view.findViewById(R.id.account_refresh)).setOnRefreshListener(() ->
                presenter.reloadAccount(getContext(), getCustomerId(), new ClientHeaders(getContext())));
        // The first fill comes from the cached account, and only pull to refresh calls
        // reloadAccount. Each call gets a fresh ClientHeaders built from the current context as
        // its Switchable.
        presenter.loadCachedAccount(getContext(), getCustomerId(), new ClientHeaders(getContext()));
    }

    /**
     * Passes the screen key and the customer id to the listener's onEmailChanged. With no listener
     * the tap is dropped.
     */
    private void navigate(String key) {
        if (updateListener != null) {
            updateListener.onEmailChanged(key, getCustomerId());
        }
    }

    private void setText(int id, String value) {
        ((TextView) rootView.findViewById(id)).setText(value);
    }

    private void setVisible(int id, boolean visible) {
        // Hidden views use GONE, so they take no room in the layout.
        rootView.findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void prepareView() {
        // Clears and hides the message line, which is the same result as showError with an empty
        // message.
        setText(R.id.account_message, "");
        setVisible(R.id.account_message, false);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        ((SwipeRefreshLayout) rootView.findViewById(R.id.account_refresh)).setRefreshing(refreshing);
    }

    @Override
    public void setLoading(boolean loading) {
        setVisible(R.id.account_progress, loading);
    }

    @Override
    public void setPersonalDetailsVisible(boolean visible) {
        setVisible(R.id.account_personal_details, visible);
    }

    @Override
    public void showFullName(String name) {
        setText(R.id.account_full_name, name);
    }

    @Override
    public void showEmail(String email) {
        setText(R.id.account_email, email);
    }

    @Override
    public void setAddressesVisible(boolean visible) {
        setVisible(R.id.account_addresses, visible);
    }

    /** Billing first, then delivery. */
    @Override
    public void showAddresses(String billing, String delivery) {
        setText(R.id.account_billing_address, billing);
        setText(R.id.account_delivery_address, delivery);
    }

    @Override
    public void setAddressListVisible(boolean visible) {
        // Toggles the row that showAddress fills with the stored card.
        setVisible(R.id.account_card_row, visible);
    }

    /** The first stored card: type, number and expiry. */
    @Override
    public void showAddress(CardInfo card) {
        // Joins type, number and expiry with single spaces. For example, "Visa", "****1234" and
        // "01/30" give "Visa ****1234 01/30". A null part is printed as the word null.
        setText(R.id.account_card_text, card.getType() + " " + card.getCardNumber() + " " + card.getExpiryDate());
    }

    @Override
    public void setCardSectionVisible(boolean visible) {
        setVisible(R.id.account_loyalty_section, visible);
    }

    /** The membership card picture from the loyalty settings. */
    @Override
    public void showCardNumber(String imageUrl) {
        // A null or empty URL skips the load and leaves whatever picture the card view already
        // holds.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.load(getContext(), imageUrl, rootView.findViewById(R.id.account_loyalty_card));
        }
    }

    @Override
    public void showCardExpiry(boolean visible) {
        setVisible(R.id.account_loyalty_expiry, visible);
    }

    @Override
    public void showExpiryDate(String date) {
        // The date is inserted into the account_loyalty_expiry format string, which fills the view
        // of the same name.
        setText(R.id.account_loyalty_expiry, getString(R.string.account_loyalty_expiry, date));
    }

    @Override
    public void showCredentials(String email, String customerId) {
    }

    @Override
    public void showError(String message) {
        setText(R.id.account_message, message);
        // A null or empty message hides the line, so the presenter clears an error by passing
        // empty text.
        setVisible(R.id.account_message, !TextUtils.isEmpty(message));
    }

    @Override
    public void showEmptyIdError() {
        // Looks up error code 38 through the same AppUtils path that getMessage uses.
        showError(getMessage(38));
    }

    @Override
    public void showSignedOut() {
        // Shows only a short toast. Leaving the screen is handled by finish.
        Toast.makeText(getContext(), R.string.account_signed_out, Toast.LENGTH_SHORT).show();
    }

    /** Signed out: the holder shows the login screen. */
    @Override
    public void finish() {
        // Without a listener the account screen stays up after sign out.
        if (updateListener != null) {
            updateListener.onSaveComplete();
        }
    }

    @Override
    public String getMessage(int code) {
        return AppUtils.getErrorMessage(getContext(), code);
    }

    @Override
    public String formatDate(Date date, DateFormat format) {
        // Uses the caller's DateFormat, so the presenter chooses the pattern and locale.
        return format.format(date);
    }

    @Override
    public boolean onBackPressed() {
        // Reports every back press as true.
        return true;
    }

    @Override
    public String getTitle() {
        return getString(R.string.account_title);
    }

    @Override
    public MainActivity.ActionBarType getActionBarType() {
        // Asks the activity for the LOGOUT action bar while this screen is shown.
        return MainActivity.ActionBarType.LOGOUT;
    }

    @Override
    public int getActionBarVisibility() {
        return View.VISIBLE;
    }
}
