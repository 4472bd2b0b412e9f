package com.jd.jdsports.util.validation.checks.rules;

/**
 * Checks an optional address line: it may be empty but not longer than
 * ShortFormChecker.MAX_LENGTH characters.
 */
public class LongFormChecker {

    private final LongFormCallback callback;

    public LongFormChecker(LongFormCallback callback) {
        this.callback = callback;
    }

    public void validate(String value) {
        if (value != null && value.trim().length() > ShortFormChecker.MAX_LENGTH) {
            callback.onCharacterError();
        } else {
            callback.onLongFormValid();
        }
    }
}
