/*
 * Outcomes of a platform check other than the inherited onDone: an unsupported value or an empty
 * value.
 */
package com.jd.jdsports.util.platform;

import com.jd.jdsports.util.validation.Callback2;

public interface PlatformCallback extends Callback2 {

    void onUnsupported();

    void isEmpty();

}
