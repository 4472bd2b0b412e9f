package com.jd.jdsports.util.validity;

import app.customer.account2.LoyaltyInfo;

import com.jd.jdsports.util.log.Logger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date comparisons used for validity checks. Parse failures are reported or swallowed and end in
 * false.
 */
public class DateChecker {

    /**
     * isExpired checks whether the given dd-MM-yyyy date, with the given
     * number of years added, is before the provided day
     *
     * @param today    day to compare against
     * @param pastDate date in format dd-MM-yyyy
     * @param years    number of years added to pastDate
     */
    public static boolean isExpired(Calendar today, String pastDate, int years) {
        boolean expired = false;

        // A null or empty date, or any parse failure, returns false (not expired).
        if ((pastDate != null) && (!pastDate.isEmpty())) {
            try {
                // The parsed date is local midnight in the default time zone. Because today keeps
                // its time of day, the shifted date itself counts as expired once that day has
                // begun.
                Date eDate = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).parse(pastDate);
                Calendar sentDate = Calendar.getInstance();
                sentDate.setTime(eDate);
                sentDate.add(Calendar.YEAR, years);

                // expired when the shifted date lies before the given day
                if (sentDate.getTime().compareTo(today.getTime()) < 0) {
                    expired = true;
                }
            } catch (Exception ex) {
                // Supress the exception
            }
        }

        return expired;
    }

    /**
     * isNotBefore checks that the expiry date of the provided loyalty info
     * is not before the given date
     *
     * @param loyaltyInfo loyalty info holding the expiry date
     * @param date        date to compare against
     */
    public static boolean isNotBefore(LoyaltyInfo loyaltyInfo, Date date) {
        // Returns false when loyaltyInfo is null, the member is not enrolled, or the expiry fails
        // to parse. An expiry equal to date counts as ok.
        boolean dateOk = false;
        if ((loyaltyInfo != null) && loyaltyInfo.isEnrolled()) {
            String expiryDate = loyaltyInfo.getExpiryDate();

            // we have expiry date, lets check
            DateFormat s = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",
                    Locale.getDefault());

            Date formattedDate = null;
            try {
                // The pattern has no zone, so the value is read in the default time zone.
                // parse(String) ignores any text after the seconds.
                formattedDate = s.parse(expiryDate);
            } catch (ParseException ex) {
                Logger.reportException(ex);
            }

            // ensure the expiry date is not before provided date
            if (formattedDate != null) {
                dateOk = formattedDate.compareTo(date) >= 0;
            }
        }
        return dateOk;
    }
}
