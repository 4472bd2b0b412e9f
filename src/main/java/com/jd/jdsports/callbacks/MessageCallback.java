/*
 * Declares one callback that receives a message string.
 */
package com.jd.jdsports.callbacks;

public interface MessageCallback {
    void onMessage(String message);
}
