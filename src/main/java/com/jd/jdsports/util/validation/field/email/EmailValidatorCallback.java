package com.jd.jdsports.util.validation.field.email;

/**
 * The outcomes of checks.email.EmailValidatorCallback under this package's name.
 */
public interface EmailValidatorCallback extends com.jd.jdsports.util.validation.checks.email.EmailValidatorCallback {
}
