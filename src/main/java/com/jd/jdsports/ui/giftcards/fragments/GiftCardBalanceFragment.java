/*
 * Checks a gift card's balance from the number and PIN fields through a presenter that registers
 * via setPresenter. The presenter answers through showCardType, showBalance, showError and the
 * loading calls. checkBalance relies on classifyCardNumber reporting a bad number through
 * showError before it returns. showError sets cardError, which stops the balance request. The buy
 * button reads the gift card mapping from ConfigManager and asks the host activity to open the
 * form for its virtual PLU.
 */
package com.jd.jdsports.ui.giftcards.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.api.model.plu.PluMapping;
import app.config.ConfigApi;
import app.config.ConfigManager;
import app.giftcard.GiftCardApi;
import app.giftcard.GiftCardRepository;
import app.tracking.core.ClientHeaders;

import com.jd.ifa.R;
import com.jd.jdsports.ui.giftcards.activity.GiftCardListener;
import com.jd.jdsports.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Balance check: card number and PIN in, card type, balance and expiry (or the error) out. Also
 * offers the e-gift card, which the hosting GiftCardListener opens.
 */
public class GiftCardBalanceFragment extends Fragment implements GiftCardBalanceContract$View {

    private GiftCardBalanceContract$Presenter presenter;
    private EditText cardNumber;
    private EditText cardPin;
    private TextView cardType;
    private TextView balance;
    private TextView expiry;
    private TextView error;
    private View loading;
    /**
     * Cleared before each classification and set by showError. checkBalance reads it right after
     * classifyCardNumber to decide whether to query the balance.
     */
    private boolean cardError;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API is built with the session state at fragment creation; a later sign-in does not
        // change it here.
        new GiftCardBalancePresenter(this, GiftCardRepository.getInstance(
                GiftCardApi.getInstance(requireContext(), AppUtils.getTracker().hasValidSession(requireContext()))));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gift_card_balance, container, false);
        cardNumber = view.findViewById(R.id.gift_card_number);
        cardPin = view.findViewById(R.id.gift_card_pin);
        cardType = view.findViewById(R.id.gift_card_type);
        balance = view.findViewById(R.id.gift_card_balance);
        expiry = view.findViewById(R.id.gift_card_expiry);
        error = view.findViewById(R.id.gift_card_error);
        loading = view.findViewById(R.id.gift_card_loading);
        view.findViewById(R.id.gift_card_check_button).setOnClickListener(v -> checkBalance());
        view.findViewById(R.id.gift_card_buy_button).setOnClickListener(v -> buyGiftCard());
        return view;
    }

    private void checkBalance() {
        // Both inputs are trimmed, so a field holding only spaces counts as empty.
        String number = cardNumber.getText().toString().trim();
        String pin = cardPin.getText().toString().trim();
        // Earlier results are cleared first, so a failed check leaves no stale balance or expiry
        // on screen.
        cardType.setText("");
        balance.setText("");
        expiry.setText("");
        error.setVisibility(View.GONE);
        if (number.isEmpty() || pin.isEmpty()) {
            // When both fields are empty, the number message is shown.
            showError(getString(number.isEmpty() ? R.string.gift_card_enter_number : R.string.gift_card_enter_pin));
            return;
        }
        cardError = false;
        // start runs on every check, before classification.
        presenter.start();
        presenter.classifyCardNumber(number);
        // Only an error reported during classifyCardNumber stops the request; an error that
        // arrives later does not.
        if (!cardError) {
            showLoading();
            presenter.checkBalance(new ClientHeaders(getContext()), number, pin);
        }
    }

    private void buyGiftCard() {
        PluMapping giftCardConfig = ConfigManager.getInstance(ConfigApi.getInstance()).getGiftCardConfig();
        // Needs both a config and a host that implements GiftCardListener; if either is missing,
        // the api version error is shown.
        if (giftCardConfig != null && getActivity() instanceof GiftCardListener) {
            ((GiftCardListener) getActivity()).onCardSelected(giftCardConfig.getVirtualPLU(), true);
        } else {
            showError(AppUtils.getString(getContext(), R.string.api_version_error));
        }
    }

    @Override
    public void setPresenter(GiftCardBalanceContract$Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public String getStringResource(int resId) {
        return AppUtils.getString(getContext(), resId);
    }

    @Override
    public void showError(String message) {
        // Setting cardError here is how a classification failure cancels the balance request in
        // checkBalance.
        cardError = true;
        hideLoading();
        error.setText(message);
        error.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCardType(String cardType) {
        this.cardType.setText(cardType);
    }

    @Override
    public void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    @Override
    public void showBalance(String balance, Date expiryDate) {
        // The expiry is formatted as dd/MM/yyyy, with day and month padded to two digits. With no
        // date, the expiry line stays empty.
        hideLoading();
        this.balance.setText(getString(R.string.gift_card_balance_text, balance));
        if (expiryDate != null) {
            expiry.setText(getString(R.string.gift_card_expiry_text,
                    new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(expiryDate)));
        }
    }
}
