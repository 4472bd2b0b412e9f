package com.jd.jdsports.config.password;

/**
 * Whether a password rule applies, as written in the password config JSON ("YES" / "NO").
 */
public enum RequiredEnum {
    YES,
    NO
}
