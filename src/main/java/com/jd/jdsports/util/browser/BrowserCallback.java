/*
 * Receives the non-success outcomes of a browser check; success arrives through the inherited
 * onDone.
 */
package com.jd.jdsports.util.browser;

import com.jd.jdsports.util.validation.Callback2;

public interface BrowserCallback extends Callback2 {

    void onUnknownBrowser();

    void onOtherBrowser();

    void onEmptyAgent();

}
