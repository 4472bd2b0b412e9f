/*
 * Declares one callback that receives a URL string.
 */
package com.jd.jdsports.callbacks;

public interface UrlCallback {
    void onUrl(String url);
}
