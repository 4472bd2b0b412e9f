package com.jd.jdsports.util.validation.checks.name;

/**
 * Outcomes of LastNameValidator; exactly one is reported per check.
 */
public interface LastNameValidatorCallback {

    void onValid();

    void onEmpty();

    void onInvalid();
}
