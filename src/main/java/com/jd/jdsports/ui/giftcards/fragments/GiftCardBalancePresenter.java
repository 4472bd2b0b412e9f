/*
 * Checks a gift card's balance and classifies card numbers by length, reporting results to the
 * view. start shows the loading indicator. classifyCardNumber shows a card type or a not-found
 * error, then hides the indicator. checkBalance queries the repository for the store from
 * FasciaConfig and turns the response into a formatted balance and an optional parsed expiry date.
 * The last balance and raw expiry string are kept in fields across calls.
 */
package com.jd.jdsports.ui.giftcards.fragments;

import app.api.model.ErrorResponse;
import app.model.giftcard.GiftCardDetails;
import app.giftcard.GiftCardGetCallback;
import app.giftcard.GiftCardRepository;
import app.tracking.core.Switchable;

import com.jd.ifa.R;
import com.jd.jdsports.appsettings.FasciaConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GiftCardBalancePresenter implements GiftCardBalanceContract$Presenter {

    private GiftCardBalanceContract$View view;
    private GiftCardRepository service;

    private String balance;
    /**
     * Raw expiry text from a successful response. It is written only when a response contains one,
     * so a response without expiry leaves the earlier value in place.
     */
    private String expiryDate;

    public GiftCardBalancePresenter(GiftCardBalanceFragment view, GiftCardRepository service) {
        this.view = view;
        this.service = service;

        view.setPresenter(this);
    }

    /**
     * Parses with the device's default locale and returns null instead of throwing when the text
     * does not match the pattern.
     */
    private Date parseDate(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.getDefault());

        try {
            return sdf.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Decides from length alone. Exactly 19 characters shows the physical card label; 10 through
     * 18 shows the online card label. Anything else shows the not-found message with the number
     * inserted by String.format. For example, 12 characters counts as online and 9 as not found.
     * Loading is hidden in every case.
     */
    public void classifyCardNumber(String rawCardnumber) {

        if (rawCardnumber.length() == 19) {
            view.showCardType(view.getStringResource(R.string.physical_card));
        } else if (rawCardnumber.length() >= 10 && rawCardnumber.length() < 19) {
            view.showCardType(view.getStringResource(R.string.online_card));
        } else {
            view.showError(String.format(view.getStringResource(R.string.giftcard_not_found), rawCardnumber));
        }

        view.hideLoading();
    }

    public void checkBalance(Switchable switchable, String number, String pin) {
        service.getGiftCard(switchable, FasciaConfig.getInstance().getStore(), number, pin, new GiftCardGetCallback() {

            @Override
            public void onError(Object errorResult) {
                // An Integer error is a code: 1 maps to the check-internet string and any other
                // integer to the API version string. Any non-Integer is treated as an
                // ErrorResponse, and its error message is shown as is.
                if (errorResult instanceof Integer) {

                    if ((Integer) errorResult == 1) {
                        view.showError(view.getStringResource(R.string.check_internet));
                    } else {
                        view.showError(view.getStringResource(R.string.api_version_error));
                    }
                } else {
                    ErrorResponse errorResponse = (ErrorResponse) errorResult;
                    view.showError(errorResponse.getError().getMessage());
                }
            }

            @Override
            public void onSuccess(GiftCardDetails success) {
                // The formatted balance is stored in the field as well as passed to the view.
                balance = success.getCurrentBalance().getFormattedAmount(false);

                // The date given to the view stays null when the response has no expiry or when
                // parseDate cannot read it.
                Date expiryDate = null;
                if (success.getExpiryDate() != null) {
                    GiftCardBalancePresenter.this.expiryDate = success.getExpiryDate();
                    expiryDate = parseDate(GiftCardBalancePresenter.this.expiryDate);
                }

                view.showBalance(balance, expiryDate);
            }
        });
    }

    @Override
    public void start() {
        view.showLoading();
    }

}
