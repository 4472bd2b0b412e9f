package com.jd.jdsports.util.validation.field.name;

/**
 * The outcomes of checks.name.LastNameValidatorCallback under this package's name.
 */
public interface LastNameValidatorCallback extends com.jd.jdsports.util.validation.checks.name.LastNameValidatorCallback {
}
