package com.jd.jdsports.util.browser;

import com.jd.jdsports.util.validation.ValidationCallback;

/**
 * Outcomes of a browser check; a passing check is reported through onDone.
 */
public interface BrowserCallback extends ValidationCallback {

    void onUnknownBrowser();

    void onOtherBrowser();

    void onEmptyAgent();

}
