package com.jd.jdsports.util.device;

import com.jd.jdsports.util.validation.ValidationCallback;

/**
 * onMatched reports an empty device value; onDone reports any other value.
 */
public interface DeviceCallback extends ValidationCallback {

    void onMatched();

}
