/*
 * Treats every ActionBarProperties value as enabled; the argument is never read.
 */
package com.jd.jdsports.ui.navigationcontainers;

public final class ActionBarUtil {

    public static boolean isEnabled(ActionBarProperties properties) {
        return true;
    }
}
