package com.jd.jdsports.util.validation.rules.name;

/**
 * The outcomes of checks.name.FirstNameValidatorCallback under this package's name.
 */
public interface FirstNameValidatorCallback extends com.jd.jdsports.util.validation.checks.name.FirstNameValidatorCallback {
}
