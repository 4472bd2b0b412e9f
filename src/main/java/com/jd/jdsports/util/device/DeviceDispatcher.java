/*
 * Reports a device value through exactly one callback: onMatched when BrowserMatcher.isEmpty holds
 * for the value, and onDone otherwise.
 */
package com.jd.jdsports.util.device;

import com.jd.jdsports.util.validation.rules.BrowserMatcher;

public class DeviceDispatcher {

    private DeviceCallback callback;

    public DeviceDispatcher(DeviceCallback listener) {
        callback = listener;
    }

    public void checkDevice(String value) {
        if (BrowserMatcher.isEmpty(value)) {
            callback.onMatched();
        } else {
            callback.onDone();
        }
    }

}
