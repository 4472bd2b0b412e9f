package com.jd.jdsports.util.validation.checks.dob;

/**
 * Outcomes of DobValidator; exactly one is reported per check.
 */
public interface DobValidatorCallback {

    void onValid();

    void onEmpty();

    void onInvalid();
}
