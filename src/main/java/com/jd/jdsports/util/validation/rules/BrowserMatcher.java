package com.jd.jdsports.util.validation.rules;

import com.jd.jdsports.util.browser.BrowserChecker;

/**
 * Field tests behind the dispatchers: blank values, telephone numbers and postcodes per country.
 */
public class BrowserMatcher {

    /**
     * Null, empty and whitespace-only values count as empty.
     */
    public static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * A telephone number: an optional leading "+", then 7 to 15 digits; spaces, hyphens and
     * brackets between them are ignored.
     */
    public static boolean isSupportedPlatform(String value) {
        return value.trim().replaceAll("[ ()\\-]", "").matches("\\+?[0-9]{7,15}");
    }

    /**
     * Whether the postcode (userAgent) has the form used in the country (value); countries
     * without a BrowserPattern accept any postcode.
     */
    public static boolean isKnownBrowser(String userAgent, String value) {
        return BrowserChecker.matchesBrowser(null, userAgent, value);
    }
}
