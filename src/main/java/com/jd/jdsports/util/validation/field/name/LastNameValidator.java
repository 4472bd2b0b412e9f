package com.jd.jdsports.util.validation.field.name;

/**
 * The name check of checks.name.LastNameValidator under this package's name.
 */
public class LastNameValidator extends com.jd.jdsports.util.validation.checks.name.LastNameValidator {

    public LastNameValidator(LastNameValidatorCallback callback) {
        super(callback);
    }
}
