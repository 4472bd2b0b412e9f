package com.jd.jdsports.util.validation.checks.rules;

import com.jd.jdsports.util.validation.rules.BrowserMatcher;

/**
 * Checks a required address line: it must be filled in and at most MAX_LENGTH characters long.
 */
public class ShortFormChecker {

    public static final int MAX_LENGTH = 50;

    private final ShortFormCallback callback;

    public ShortFormChecker(ShortFormCallback callback) {
        this.callback = callback;
    }

    public void validate(String value) {
        if (BrowserMatcher.isEmpty(value)) {
            callback.onFormatError();
        } else if (value.trim().length() > MAX_LENGTH) {
            callback.onLengthError();
        } else {
            callback.onShortFormValid();
        }
    }
}
