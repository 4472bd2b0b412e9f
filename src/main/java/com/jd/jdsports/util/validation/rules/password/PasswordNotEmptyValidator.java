package com.jd.jdsports.util.validation.rules.password;

/**
 * Checks that a password was entered at all (used at login, where the store's rules do not
 * apply). Spaces count as characters of a password.
 */
public class PasswordNotEmptyValidator {

    private final PasswordNotEmptyCallback callback;

    public PasswordNotEmptyValidator(PasswordNotEmptyCallback callback) {
        this.callback = callback;
    }

    public void validate(String password) {
        if (password == null || password.isEmpty()) {
            callback.isEmpty();
        } else {
            callback.onValid();
        }
    }
}
