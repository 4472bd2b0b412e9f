package com.jd.jdsports.util.validation.field.name;

/**
 * The name check of checks.name.FirstNameValidator under this package's name.
 */
public class FirstNameValidator extends com.jd.jdsports.util.validation.checks.name.FirstNameValidator {

    public FirstNameValidator(FirstNameValidatorCallback callback) {
        super(callback);
    }
}
