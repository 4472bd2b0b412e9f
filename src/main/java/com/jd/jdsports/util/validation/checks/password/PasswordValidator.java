/*
 * Counts each character class of the password in one pass, then tests the rules in code order and
 * reports either the first failure or onValid to the callback. fails holds the test shared by
 * every rule except length. The INVALID_* codes are what PasswordErrorFormatter turns into
 * messages.
 */
package com.jd.jdsports.util.validation.checks.password;

import com.jd.jdsports.config.password.PasswordConfig;
import com.jd.jdsports.config.password.PasswordRule;
import com.jd.jdsports.config.password.RequiredEnum;

/**
 * Checks a password against the store's PasswordConfig. The minimum length always applies; each
 * other rule applies when marked required and asks for at least its minCount (at least one)
 * matching characters. Rules are checked in the order of the INVALID_* codes and the first
 * failure is reported.
 */
public class PasswordValidator {

    public static final int INVALID_LENGTH = 1;
    public static final int INVALID_LOWER_CASE = 2;
    public static final int INVALID_LETTERS = 3;
    public static final int INVALID_UPPER_CASE = 4;
    public static final int INVALID_SPECIAL_CHARACTER = 5;
    public static final int INVALID_NUMBER = 6;

    private final PasswordValidatorCallback callback;
    private final PasswordConfig config;

    public PasswordValidator(PasswordValidatorCallback callback, PasswordConfig config) {
        this.callback = callback;
        this.config = config;
    }

    public void validate(String password) {
        int lower = 0;
        int upper = 0;
        int letters = 0;
        int digits = 0;
        int special = 0;
        // A letter adds to letters and also to lower or upper when it has case; a letter with
        // neither case counts only as a letter. Digits are never special, and whitespace counts
        // toward no class, only toward the length.
        for (char c : password.toCharArray()) {
            if (Character.isLetter(c)) {
                letters++;
                if (Character.isLowerCase(c)) {
                    lower++;
                } else if (Character.isUpperCase(c)) {
                    upper++;
                }
            } else if (Character.isDigit(c)) {
                digits++;
            } else if (!Character.isWhitespace(c)) {
                special++;
            }
        }
        // Length uses the raw length, spaces included, and is tested before every other rule. For
        // example, with a minimum of 8, "ab" fails INVALID_LENGTH even though it also has no
        // digit.
        if (password.length() < config.getLength().getMinCount()) {
            callback.onInvalid(INVALID_LENGTH);
        } else if (fails(config.getLowerCaseAlphabetical(), lower)) {
            callback.onInvalid(INVALID_LOWER_CASE);
        } else if (fails(config.getAlphabetical(), letters)) {
            callback.onInvalid(INVALID_LETTERS);
        } else if (fails(config.getUpperCaseAlphabetical(), upper)) {
            callback.onInvalid(INVALID_UPPER_CASE);
        } else if (fails(config.getSpecialCharacters(), special)) {
            callback.onInvalid(INVALID_SPECIAL_CHARACTER);
        } else if (fails(config.getNumerical(), digits)) {
            callback.onInvalid(INVALID_NUMBER);
        } else {
            callback.onValid();
        }
    }

    private static boolean fails(PasswordRule rule, int count) {
        // A null rule, or one not marked YES, never fails. A required rule with minCount 0 still
        // needs 1 match; one with minCount 2 and a count of 1 fails.
        return rule != null && rule.getRequired() == RequiredEnum.YES
                && count < Math.max(1, rule.getMinCount());
    }
}
