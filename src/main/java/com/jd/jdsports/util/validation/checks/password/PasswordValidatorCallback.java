package com.jd.jdsports.util.validation.checks.password;

/**
 * Outcomes of PasswordValidator; onInvalid gets the first failing rule (PasswordValidator.INVALID_*).
 */
public interface PasswordValidatorCallback {

    void onValid();

    void onInvalid(int invalidType);
}
