/*
 * Shows the customer's stored payment cards as text rows, each followed by a remove button, with
 * loading, empty and error states. The presenter is injected through setPresenter and started once
 * the view exists. It then calls back into showLoading, showStoredCards, showEmptyView and
 * showError, which all work on rootView. The customer id comes from the arguments set by
 * newInstance and is read again each time the rows are rebuilt.
 */
package com.jd.jdsports.ui.account.storedCards;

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

import app.customer.account2.CardInfo;
import app.tracking.core.ClientHeaders;

import com.jd.ifa.R;
import com.jd.jdsports.ui.MainActivity;
import com.jd.jdsports.ui.navigationcontainers.ActionBarProperties;
import com.jd.jdsports.util.AppUtils;

import java.util.List;

/**
 * The customer's stored payment cards, each with a remove button.
 */
public class StoredCardsFragment extends Fragment implements StoredCardsContract$View, ActionBarProperties {

    /**
     * Bundle key under which newInstance stores the customer id and showStoredCards reads it back.
     */
    private static final String ARG_CUSTOMER_ID = "customerId";

    private StoredCardsContract$Presenter presenter;
    private View rootView;

    /**
     * Build the fragment through this factory so the customer id travels in the arguments bundle,
     * which Android restores when the fragment is recreated.
     */
    public static StoredCardsFragment newInstance(String customerId) {
        StoredCardsFragment fragment = new StoredCardsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CUSTOMER_ID, customerId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setPresenter(StoredCardsContract$Presenter presenter) {
        this.presenter = presenter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_stored_cards, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setPresenter must have run before this point; start is called only after onCreateView
        // has assigned rootView, so the presenter's callbacks can find their views.
        presenter.start();
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        rootView.findViewById(R.id.stored_cards_progress).setVisibility(active ? View.VISIBLE : View.GONE);
    }

    /** The customer id goes to removeCard as its token. */
    @Override
    public void showStoredCards(List<CardInfo> cardList) {
        setLoadingIndicator(false);
        rootView.findViewById(R.id.stored_cards_empty).setVisibility(View.GONE);
        LinearLayout rows = rootView.findViewById(R.id.stored_cards_list);
        // Clearing first means a repeated call replaces the rows instead of appending a second
        // copy of every card.
        rows.removeAllViews();
        // Null when the fragment was built without arguments; the remove buttons then pass null to
        // the presenter.
        String customerId = getArguments() != null ? getArguments().getString(ARG_CUSTOMER_ID) : null;
        for (CardInfo card : cardList) {
            TextView text = new TextView(getContext());
            text.setText(card.getType() + " " + card.getCardNumber() + " " + card.getExpiryDate());
            rows.addView(text);
            Button remove = new Button(getContext());
            remove.setText(R.string.account_remove_card);
            // Each listener captures its own card, so a tap removes that row's card id; a fresh
            // ClientHeaders is built from the current context on every tap.
            remove.setOnClickListener(v -> presenter.removeCard(card.getId(), new ClientHeaders(getContext()), customerId, getContext()));
            rows.addView(remove);
        }
    }

    @Override
    public void showError(String errorMessage) {
        TextView messageView = rootView.findViewById(R.id.stored_cards_message);
        messageView.setText(errorMessage);
        // A null or empty message hides the text view instead of leaving a blank line.
        messageView.setVisibility(TextUtils.isEmpty(errorMessage) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showEmptyView() {
        // Hides the spinner and drops any old card rows before the empty message shows, so a list
        // emptied by a removal leaves no stale rows.
        setLoadingIndicator(false);
        ((LinearLayout) rootView.findViewById(R.id.stored_cards_list)).removeAllViews();
        rootView.findViewById(R.id.stored_cards_empty).setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading() {
        setLoadingIndicator(true);
    }

    @Override
    public String getErrorMessage(int error) {
        return AppUtils.getErrorMessage(getContext(), error);
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public String getTitle() {
        return getString(R.string.account_stored_cards);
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
