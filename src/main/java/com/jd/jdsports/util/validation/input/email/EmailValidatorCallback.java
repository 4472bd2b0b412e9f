package com.jd.jdsports.util.validation.input.email;

/**
 * Outcomes of the newsletter email check, named as NewsletterActivity's listener expects.
 */
public interface EmailValidatorCallback {

    void onSuccess();

    void isEmpty();

    void onInvalidEmail();
}
