package com.jd.jdsports.util.dateformat;

import com.jd.jdsports.util.log.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Convenience utility class for converting dates to various
 * formats
 */
public final class DateConverter {
    /**
 * Method to convert a given date string in format
 * dd-MM-yyyy to a valid ISO date (yyyy-MM-ddTHH:mm:ss.SSSXXX)
 *
 *  @param date    String containing the date in format
 *                 dd-MM-yyyy to be converted to ISO date
 */
    public static String toIsoDate(String date) {
        // Returns null for null input or an unparseable date.
        String iso = null;

        if (date != null) {
            try {
                // First parse the given string as a date
                Date d = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).parse(date);

                // Format the date to ISO format
                SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US);
                // The output is local midnight with the default zone's offset, for example
                // "T00:00:00.000+01:00" in a UTC+1 zone.
                if (d != null) {
                    iso = isoFormat.format(d);
                }
            } catch (ParseException ex) {
                Logger.reportException(ex);
            }
        }
        return iso;
    }
}
