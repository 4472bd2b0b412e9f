package com.jd.jdsports.appsettings;

import android.os.Build;

/**
 * Helpers for constructing user-agent strings.
 */
public final class UserAgent {

    /**
     * Builds a user-agent string from the provided base and device label.
     *
     * @param baseAgent prefix of the agent string
     * @param deviceLabel label placed in the parenthesised device section
     * @return user-agent string
     */
    public static String buildUserAgent(String baseAgent, String deviceLabel) {
        // Example: base "App", label "Pixel", release "13" gives "App/3.0.1.8359 (Pixel; Android
        // 13; Build/<Build.DISPLAY>)".
        return baseAgent + "/3.0.1.8359 (" + deviceLabel
                + "; Android " + Build.VERSION.RELEASE
                + "; Build/" + Build.DISPLAY + ")";
    }
}
