package com.jd.jdsports.util.validation.rules.email;

/**
 * The email check of checks.email.EmailValidator under this package's name.
 */
public class EmailValidator extends com.jd.jdsports.util.validation.checks.email.EmailValidator {

    public EmailValidator(EmailValidatorCallback callback) {
        super(callback);
    }
}
