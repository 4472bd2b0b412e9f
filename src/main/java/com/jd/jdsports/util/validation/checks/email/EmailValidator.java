/*
 * Sorts an email into exactly one of three callbacks: empty for null or blank input, valid when
 * the trimmed text fully matches AppUtils.emailPattern, otherwise invalid.
 */
package com.jd.jdsports.util.validation.checks.email;

import com.jd.jdsports.util.AppUtils;
import com.jd.jdsports.util.validation.rules.BrowserMatcher;

/**
 * Checks an email address against AppUtils.emailPattern.
 */
public class EmailValidator {

    private final EmailValidatorCallback callback;

    public EmailValidator(EmailValidatorCallback callback) {
        this.callback = callback;
    }

    public void validate(String email) {
        if (BrowserMatcher.isEmpty(email)) {
            callback.isEmpty();
        } else if (AppUtils.emailPattern.matcher(email.trim()).matches()) {
            callback.onValid();
        } else {
            callback.onInvalid();
        }
    }
}
