package com.jd.jdsports.util.validation.checks.rules;

/**
 * Outcomes of LongFormChecker; exactly one is reported per check.
 */
public interface LongFormCallback {

    void onLongFormValid();

    /** More characters than ShortFormChecker.MAX_LENGTH. */
    void onCharacterError();
}
