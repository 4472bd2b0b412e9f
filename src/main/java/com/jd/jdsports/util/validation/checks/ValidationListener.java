/*
 * Joins the short-form, long-form, device and browser callbacks into one type, so one object
 * receives every event ValidationRunner forwards to its main listener.
 */
package com.jd.jdsports.util.validation.checks;

import com.jd.jdsports.util.browser.BrowserCallback;
import com.jd.jdsports.util.device.DeviceCallback;
import com.jd.jdsports.util.validation.checks.rules.LongFormCallback;
import com.jd.jdsports.util.validation.checks.rules.ShortFormCallback;

public interface ValidationListener extends
    ShortFormCallback,
    LongFormCallback,
    DeviceCallback,
    BrowserCallback {}
