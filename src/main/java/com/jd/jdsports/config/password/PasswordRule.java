package com.jd.jdsports.config.password;

/**
 * One rule of the password config: whether it applies and the minimum count it asks for.
 */
public class PasswordRule {

    private RequiredEnum required;
    private int minCount;

    public RequiredEnum getRequired() {
        return required;
    }

    public int getMinCount() {
        return minCount;
    }
}
