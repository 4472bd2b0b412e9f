package com.jd.jdsports.util.date;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting helpers.
 */
public class DateUtils {

    private DateUtils() {
    }

    /** date as text in the SimpleDateFormat pattern, e.g. "yyyy-MM-dd". */
    public static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
