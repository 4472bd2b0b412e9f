/*
 * Declares one callback, with no arguments, that signals completion.
 */
package com.jd.jdsports.callbacks;

public interface SimpleCallback {
    void onComplete();
}
