package com.jd.jdsports.util.validation.checks.email;

/**
 * Outcomes of EmailValidator; exactly one is reported per check.
 */
public interface EmailValidatorCallback {

    void onValid();

    void isEmpty();

    void onInvalid();
}
