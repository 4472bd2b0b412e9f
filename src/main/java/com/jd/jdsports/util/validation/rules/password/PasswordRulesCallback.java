package com.jd.jdsports.util.validation.rules.password;

import com.jd.jdsports.util.validation.checks.password.PasswordValidatorCallback;

/**
 * The outcomes of checks.password.PasswordValidatorCallback under the name CustomerLoginPresenter
 * imports.
 */
public interface PasswordRulesCallback extends PasswordValidatorCallback {
}
