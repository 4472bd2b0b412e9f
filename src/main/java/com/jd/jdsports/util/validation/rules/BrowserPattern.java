/*
 * Each constant holds one regex anchored with ^ and $, so a postcode must match it as a whole;
 * several countries share the five-digit form.
 */
package com.jd.jdsports.util.validation.rules;

/**
 * Postcode form per country code, matched against the upper-cased postcode.
 */
public enum BrowserPattern {
    GB("^[A-Z]{1,2}[0-9][A-Z0-9]? ?[0-9][A-Z]{2}$"),
    IE("^[A-Z][0-9][0-9W] ?[0-9A-Z]{4}$"),
    FR("^[0-9]{5}$"),
    DE("^[0-9]{5}$"),
    ES("^[0-9]{5}$"),
    IT("^[0-9]{5}$"),
    NL("^[0-9]{4} ?[A-Z]{2}$"),
    BE("^[0-9]{4}$"),
    DK("^[0-9]{4}$"),
    /**
     * The space is optional, so "12345" and "123 45" both match.
     */
    SE("^[0-9]{3} ?[0-9]{2}$"),
    AU("^[0-9]{4}$"),
    MY("^[0-9]{5}$"),
    SG("^[0-9]{6}$");

    private final String regex;

    BrowserPattern(String regex) {
        this.regex = regex;
    }

    public String getRegex() {
        return regex;
    }
}
