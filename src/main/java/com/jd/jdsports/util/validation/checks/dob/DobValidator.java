package com.jd.jdsports.util.validation.checks.dob;

import com.jd.jdsports.util.validation.rules.BrowserMatcher;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Checks a date of birth written dd-MM-yyyy (the form DateConverter.toIsoDate reads): it must be
 * a real calendar date and not lie in the future.
 */
public class DobValidator {

    private final DobValidatorCallback callback;

    public DobValidator(DobValidatorCallback callback) {
        this.callback = callback;
    }

    public void validate(String dateOfBirth) {
        if (BrowserMatcher.isEmpty(dateOfBirth)) {
            callback.onEmpty();
            return;
        }
        String value = dateOfBirth.trim();
        if (!value.matches("\\d{1,2}-\\d{1,2}-\\d{4}")) {
            callback.onInvalid();
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        format.setLenient(false);
        try {
            Date date = format.parse(value);
            if (date.after(new Date())) {
                callback.onInvalid();
            } else {
                callback.onValid();
            }
        } catch (ParseException e) {
            callback.onInvalid();
        }
    }
}
