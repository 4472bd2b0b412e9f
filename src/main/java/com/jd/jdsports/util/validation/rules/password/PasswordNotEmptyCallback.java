package com.jd.jdsports.util.validation.rules.password;

/**
 * Outcomes of PasswordNotEmptyValidator; exactly one is reported per check.
 */
public interface PasswordNotEmptyCallback {

    void onValid();

    void isEmpty();
}
