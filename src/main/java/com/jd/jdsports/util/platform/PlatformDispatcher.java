/*
 * Classifies a platform string in a fixed order. A value that BrowserMatcher.isEmpty accepts
 * triggers isEmpty. A value that BrowserMatcher.isSupportedPlatform accepts triggers onDone.
 * Anything else triggers onUnsupported, so exactly one callback fires per call.
 */
package com.jd.jdsports.util.platform;

import com.jd.jdsports.util.validation.rules.BrowserMatcher;

public class PlatformDispatcher {

    private PlatformCallback callback;

    public PlatformDispatcher(PlatformCallback listener) {
        callback = listener;
    }

    public void checkPlatform(String value) {
        if (BrowserMatcher.isEmpty(value)) {
            callback.isEmpty();
        } else {
            if (BrowserMatcher.isSupportedPlatform(value)) {
                callback.onDone();
            } else {
                callback.onUnsupported();
            }
        }
    }

}
