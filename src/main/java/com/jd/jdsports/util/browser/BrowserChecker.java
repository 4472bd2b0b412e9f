/*
 * Tests whether a user-agent string matches the regex stored in BrowserPattern under a browser
 * name. Both the name and the agent are upper-cased with the UK locale, so neither the lookup nor
 * the match depends on case.
 */
package com.jd.jdsports.util.browser;

import android.content.Context;

import com.jd.jdsports.util.validation.rules.BrowserPattern;

import java.util.Locale;
import java.util.regex.Pattern;

public class BrowserChecker {

    public static boolean matchesBrowser(Context context, String agent, String val) {
        try {
            // A null val or agent throws NullPointerException, which the catch below does not
            // take.
            Pattern p1 = Pattern.compile(BrowserPattern.valueOf(val.toUpperCase(Locale.UK)).getRegex());
            // find succeeds on a match anywhere in the upper-cased agent, so the regex does not
            // need to cover the whole string.
            return p1.matcher(agent.toUpperCase(Locale.UK)).find();
        } catch (IllegalArgumentException e) {
            // Unknown browser name or invalid pattern
            return true;
        }
    }

}
