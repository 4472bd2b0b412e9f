package com.jd.jdsports.config.password;

/**
 * Password rules of the selected store, read by Gson from the raw JSON resource that the store's
 * "passwordConfig" entry names (FasciaConfig.parsePasswordConfig).
 */
public class PasswordConfig {

    private PasswordRule length;
    private PasswordRule lowerCaseAlphabetical;
    private PasswordRule upperCaseAlphabetical;
    private PasswordRule alphabetical;
    private PasswordRule numerical;
    private PasswordRule specialCharacters;

    public PasswordRule getLength() {
        return length;
    }

    public PasswordRule getLowerCaseAlphabetical() {
        return lowerCaseAlphabetical;
    }

    public PasswordRule getUpperCaseAlphabetical() {
        return upperCaseAlphabetical;
    }

    public PasswordRule getAlphabetical() {
        return alphabetical;
    }

    public PasswordRule getNumerical() {
        return numerical;
    }

    public PasswordRule getSpecialCharacters() {
        return specialCharacters;
    }
}
