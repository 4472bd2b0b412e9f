/*
 * Singleton whose isValid is true only when code is non-null and x is false.
 */
package com.jd.jdsports.util;

public class Checker {
    private static final Checker instance = new Checker();

    public static Checker getInstance() {
        return instance;
    }


    public boolean isValid(String code, boolean x) {
        return code != null && !x;
    }
}
