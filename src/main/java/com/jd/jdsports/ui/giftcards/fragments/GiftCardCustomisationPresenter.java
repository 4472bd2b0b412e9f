/*
 * Backs the gift card customisation form. It formats the date and time shown to the user,
 * validates the recipient, contact, sender and message fields, and builds the GiftCardDelivery
 * handed back to the view. start seeds the date and time from the current clock through setDate
 * and setTime. validateForm sets every field's error flag and returns whether all fields pass.
 * submitGiftCard attaches the current cart id, normalises a mobile number and reformats the chosen
 * date and time, but does no validation of its own.
 */
package com.jd.jdsports.ui.giftcards.fragments;

import app.model.giftcard.GiftCardDelivery;
import app.cart2.CartManager;

import com.jd.jdsports.util.log.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class GiftCardCustomisationPresenter implements GiftCardCustomisationContract$Presenter {

    private GiftCardCustomisationContract$View view;

    /**
     * Needs 1 to 256 allowed characters, then '@', then a domain label starting with a letter or
     * digit, then one or more dot-separated labels. matches() requires the whole string to fit the
     * pattern.
     */
    private final Pattern emailPattern = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

    public GiftCardCustomisationPresenter(GiftCardCustomisationContract$View view) {
        this.view = view;

        view.setPresenter(this);
    }

    private boolean isValidEmail(String email) {
        return emailPattern.matcher(email).matches();
    }

    /**
     * Only the month is padded to two digits. Month 3 gives "03", while day 7 stays "7" and the
     * year is unchanged.
     */
    public void setDate(int year, int month, int day) {
        String yearString = Integer.toString(year);
        String monthString = Integer.toString(month);
        String dayString = Integer.toString(day);

        if (monthString.length() == 1) {
            monthString = "0" + monthString;
        }

        view.showDate(yearString, monthString, dayString);
    }

    /**
     * Minutes are zero-padded and hours are not, so hour 9 and minute 5 give "9" and "05".
     */
    public void setTime(int hour, int minute) {
        String hourString = Integer.toString(hour);
        String minString = String.format("%02d", minute);

        view.showTime(hourString, minString);
    }


    /**
     * Checks every field and sets its error flag even after an earlier failure, so all errors
     * appear at once. Either the email or the mobile is checked, never both, chosen by isEmail.
     */
    public boolean validateForm(String recipient, String email, String mobile, String sender, String message, boolean isEmail) {
        final boolean isRecipientValid;
        boolean isContactValid;
        boolean isSenderValid;
        boolean isMessageValid;

        if (recipient.length() < 2) {
            isRecipientValid = false;
            view.setRecipientError(true);
        } else {
            isRecipientValid = true;
            view.setRecipientError(false);
        }

        if (isEmail) {
            if (!isValidEmail(email)) {
                isContactValid = false;
                view.setEmailError(true);
            } else {
                isContactValid = true;
                view.setEmailError(false);
            }
        } else {
            // && binds tighter than ||, so this passes exactly 10 characters, or 11 characters
            // that start with "0".
            if (mobile.length() == 10 || mobile.length() == 11 && mobile.startsWith("0")) {
                isContactValid = true;
                view.setPhoneError(false);
            } else {
                isContactValid = false;
                view.setPhoneError(true);
            }
        }

        // The sender must be 2 to 10 characters inclusive, while the recipient and message only
        // need at least 2.
        if (sender.length() < 2 || sender.length() > 10) {
            isSenderValid = false;
            view.setNameError(true);
        } else {
            isSenderValid = true;
            view.setNameError(false);
        }

        if (message.length() < 2) {
            isMessageValid = false;
            // isEmail tells the view which message field, email or mobile, gets the flag.
            view.setMessageError(isEmail, true);
        } else {
            isMessageValid = true;
            view.setMessageError(isEmail, false);
        }

        return isRecipientValid && isContactValid && isSenderValid && isMessageValid;
    }

    @Override
    public void start() {
        Calendar c = Calendar.getInstance(Locale.getDefault());

        int day = c.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, so one is added to give setDate a 1-based month.
        int month = c.get(Calendar.MONTH) + 1;

        int year = c.get(Calendar.YEAR);

        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        setDate(year, month, day);
        setTime(hour, minute);
    }

    public void submitGiftCard(final String productId, final boolean isEmail, String email, String mobile, String sender, String recipient, final String date, final String emailMessage, final String mobileMessage, final String time) {
        GiftCardDelivery delivery = new GiftCardDelivery();
        delivery.setCartId(CartManager.getInstance().getCartId());
        delivery.setCartProductId(productId);

        if (isEmail) {
            delivery.setEmail(email);
            delivery.setDeliveryType("EMAIL");
        } else {

            String mobileFinal = mobile;
            // Drops the leading "0" of an 11-character number before "44" is prefixed. A
            // 10-character number is prefixed as it is, so both cases give 12 characters.
            if (mobile.length() == 11 && mobile.startsWith("0")) {
                mobileFinal = mobile.substring(1);
            }

            delivery.setMobile("44" + mobileFinal);
            delivery.setDeliveryType("SMS");
        }

        delivery.setSender(sender);
        delivery.setRecipient(recipient);

        // Starts as the current time and is replaced only if date and time parse. On a parse
        // failure the exception is logged and the delivery keeps the current time.
        Calendar delivery_date_time = Calendar.getInstance();
        // Expects date as day-month-year with dashes and time as hour:minute, joined here with a
        // literal T.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy'T'HH:mm", Locale.getDefault());

        try {
            Date parsed = sdf.parse(date + "T" + time);

            Calendar currentTime = Calendar.getInstance();
            currentTime.setTime(parsed);

            delivery_date_time = currentTime;

        } catch (ParseException e) {
            Logger.reportException(e);
        }

        // Reformats to year-month-day with seconds. Seconds are zero when parsing succeeded,
        // because the input has none.
        SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        Date dt = new Date();
        dt.setTime(delivery_date_time.getTimeInMillis());

        delivery.setDeliveryDate(date_format.format(dt));

        // Only the message that matches the delivery type is kept.
        if (isEmail) {
            delivery.setMessage(emailMessage);
        } else {
            delivery.setMessage(mobileMessage);
        }

        view.onGiftCardReady(delivery);
    }

}
