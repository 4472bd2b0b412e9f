/*
 * Adds an onMatched signal for device checks, next to the inherited onDone.
 */
package com.jd.jdsports.util.device;

import com.jd.jdsports.util.validation.Callback2;

public interface DeviceCallback extends Callback2 {

    void onMatched();

}
