package com.jd.jdsports.util.validation.checks.name;

import com.jd.jdsports.util.validation.rules.BrowserMatcher;

import java.util.regex.Pattern;

/**
 * Checks a person's name: it must be filled in, at most 50 characters, start with a letter and
 * hold only letters, spaces, apostrophes, hyphens and dots.
 */
public class FirstNameValidator {

    static final Pattern NAME_PATTERN = Pattern.compile("^\\p{L}[\\p{L} '.\\-]{0,49}$");

    private final FirstNameValidatorCallback callback;

    public FirstNameValidator(FirstNameValidatorCallback callback) {
        this.callback = callback;
    }

    public void validate(String name) {
        if (BrowserMatcher.isEmpty(name)) {
            callback.onEmpty();
        } else if (NAME_PATTERN.matcher(name.trim()).matches()) {
            callback.onValid();
        } else {
            callback.onInvalid();
        }
    }
}
