/*
 * Reports exactly one outcome per call: empty for null or blank input, otherwise valid or invalid
 * by FirstNameValidator.NAME_PATTERN applied to the trimmed name.
 */
package com.jd.jdsports.util.validation.checks.name;

import com.jd.jdsports.util.validation.rules.BrowserMatcher;

/**
 * Checks a surname by the same rule as FirstNameValidator.
 */
public class LastNameValidator {

    private final LastNameValidatorCallback callback;

    public LastNameValidator(LastNameValidatorCallback callback) {
        this.callback = callback;
    }

    public void validate(String name) {
        if (BrowserMatcher.isEmpty(name)) {
            callback.onEmpty();
        } else if (FirstNameValidator.NAME_PATTERN.matcher(name.trim()).matches()) {
            callback.onValid();
        } else {
            callback.onInvalid();
        }
    }
}
