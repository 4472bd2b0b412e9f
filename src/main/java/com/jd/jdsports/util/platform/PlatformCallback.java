package com.jd.jdsports.util.platform;

import com.jd.jdsports.util.validation.ValidationCallback;

/**
 * Outcomes of a platform check; isEmpty fires when no platform value is given.
 */
public interface PlatformCallback extends ValidationCallback {

    void onUnsupported();

    void isEmpty();

}
