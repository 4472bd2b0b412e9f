/*
 * Declares one callback that receives a selected integer index.
 */
package com.jd.jdsports.callbacks;

public interface IndexCallback {
    void onIndexSelected(int index);
}
