/*
 * Declares one callback that receives a single string value.
 */
package com.jd.jdsports.callbacks;

public interface StringCallback {
    void onValue(String value);
}
