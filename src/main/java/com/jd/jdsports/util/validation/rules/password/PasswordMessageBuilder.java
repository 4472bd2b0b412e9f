/*
 * Passes every call straight to PasswordErrorFormatter.format with the same arguments, so the
 * messages and their counts stay defined in one place.
 */
package com.jd.jdsports.util.validation.rules.password;

import android.content.Context;

import com.jd.jdsports.config.password.PasswordConfig;
import com.jd.jdsports.util.validation.checks.password.PasswordErrorFormatter;

/**
 * The messages of checks.password.PasswordErrorFormatter under the name CustomerLoginPresenter
 * imports.
 */
public class PasswordMessageBuilder {

    public static String buildMessage(Context context, PasswordConfig config, int invalidType) {
        return PasswordErrorFormatter.format(context, config, invalidType);
    }
}
