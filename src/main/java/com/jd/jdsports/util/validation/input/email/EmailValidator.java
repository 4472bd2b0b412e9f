/*
 * Adapts the shared email check to this package's callback by forwarding each outcome of the
 * superclass one to one: valid to onSuccess, empty to isEmpty and invalid to onInvalidEmail.
 */
package com.jd.jdsports.util.validation.input.email;

/**
 * The email check of checks.email.EmailValidator, reporting to this package's callback.
 */
public class EmailValidator extends com.jd.jdsports.util.validation.checks.email.EmailValidator {

    public EmailValidator(final EmailValidatorCallback callback) {
        // The adapter is built inside the super call, so it can use only the constructor's
        // parameter, which is final so that the anonymous class can capture it.
        super(new com.jd.jdsports.util.validation.checks.email.EmailValidatorCallback() {
            @Override
            public void onValid() {
                callback.onSuccess();
            }

            @Override
            public void isEmpty() {
                callback.isEmpty();
            }

            @Override
            public void onInvalid() {
                callback.onInvalidEmail();
            }
        });
    }
}
