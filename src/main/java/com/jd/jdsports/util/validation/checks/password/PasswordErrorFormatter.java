/*
 * Turns a PasswordValidator failure code into a user message by choosing one string resource per
 * rule and filling it with that rule's minCount from PasswordConfig.
 */
package com.jd.jdsports.util.validation.checks.password;

import android.content.Context;

import com.jd.ifa.R;
import com.jd.jdsports.config.password.PasswordConfig;
import com.jd.jdsports.config.password.PasswordRule;

/**
 * Message for a failed password rule (PasswordValidator.INVALID_*), naming the count the store's
 * config asks for.
 */
public class PasswordErrorFormatter {

    public static String format(Context context, PasswordConfig config, int invalidType) {
        switch (invalidType) {
            case PasswordValidator.INVALID_LOWER_CASE:
                return message(context, R.string.password_rule_lower_case, config.getLowerCaseAlphabetical());
            case PasswordValidator.INVALID_LETTERS:
                return message(context, R.string.password_rule_letters, config.getAlphabetical());
            case PasswordValidator.INVALID_UPPER_CASE:
                return message(context, R.string.password_rule_upper_case, config.getUpperCaseAlphabetical());
            case PasswordValidator.INVALID_SPECIAL_CHARACTER:
                return message(context, R.string.password_rule_special_character, config.getSpecialCharacters());
            case PasswordValidator.INVALID_NUMBER:
                return message(context, R.string.password_rule_number, config.getNumerical());
            // Any code not listed, INVALID_LENGTH included, gets the length message; its count is
            // the raw minimum length and is not raised to 1.
            default:
                return context.getString(R.string.password_rule_length, config.getLength().getMinCount());
        }
    }

    private static String message(Context context, int resId, PasswordRule rule) {
        // Raises the count to at least 1, as PasswordValidator.fails does, so the message matches
        // the check. For example, minCount 0 reads as 1 and minCount 3 shows 3.
        return context.getString(resId, Math.max(1, rule.getMinCount()));
    }
}
