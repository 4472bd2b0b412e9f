package com.jd.jdsports.util.validation.checks.name;

/**
 * Outcomes of FirstNameValidator; exactly one is reported per check.
 */
public interface FirstNameValidatorCallback {

    void onValid();

    void onEmpty();

    void onInvalid();
}
