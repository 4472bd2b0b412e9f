package com.jd.jdsports.util.validation.checks.rules;

/**
 * Outcomes of ShortFormChecker; exactly one is reported per check.
 */
public interface ShortFormCallback {

    void onShortFormValid();

    /** More characters than ShortFormChecker.MAX_LENGTH. */
    void onLengthError();

    /** Nothing but whitespace entered. */
    void onFormatError();
}
