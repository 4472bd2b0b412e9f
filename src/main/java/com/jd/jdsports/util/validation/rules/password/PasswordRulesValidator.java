package com.jd.jdsports.util.validation.rules.password;

import com.jd.jdsports.config.password.PasswordConfig;
import com.jd.jdsports.util.validation.checks.password.PasswordValidator;

/**
 * The password check of checks.password.PasswordValidator under the name CustomerLoginPresenter
 * imports.
 */
public class PasswordRulesValidator extends PasswordValidator {

    public PasswordRulesValidator(PasswordRulesCallback callback, PasswordConfig config) {
        super(callback, config);
    }
}
