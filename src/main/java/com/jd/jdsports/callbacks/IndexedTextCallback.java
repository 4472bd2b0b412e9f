/*
 * Declares one callback that receives an index, a text and an integer value.
 */
package com.jd.jdsports.callbacks;

public interface IndexedTextCallback {
    void onIndexedText(int index, String text, int value);
}
