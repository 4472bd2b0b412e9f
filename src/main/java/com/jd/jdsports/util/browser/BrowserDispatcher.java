/*
 * Routes a browser check to exactly one callback method. An empty expected value reports
 * onEmptyAgent. When BrowserMatcher.isEmpty holds for the agent, the check passes only if the
 * value is ie. Otherwise BrowserMatcher.isKnownBrowser chooses between onDone and
 * onUnknownBrowser.
 */
package com.jd.jdsports.util.browser;

import com.jd.jdsports.util.validation.rules.BrowserMatcher;

public class BrowserDispatcher {

    private BrowserCallback callback;

    public BrowserDispatcher(BrowserCallback listener) {
        callback = listener;
    }

    public void checkBrowser(String userAgent, String value) {
        // value must be non-null; an empty value returns early, before the user agent is examined.
        if (value.isEmpty()) {
            callback.onEmptyAgent();
        } else {
            if (BrowserMatcher.isEmpty(userAgent)) {
                if (value.equalsIgnoreCase("ie")) {
                    callback.onDone();
                } else {
                    callback.onOtherBrowser();
                }
            } else {
                if (BrowserMatcher.isKnownBrowser(userAgent, value)) {
                    callback.onDone();
                } else {
                    callback.onUnknownBrowser();
                }
            }
        }
    }

}
