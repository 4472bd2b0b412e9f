/*
 * Declares one callback that receives two changed integers.
 */
package com.jd.jdsports.callbacks;

public interface PairCallback {
    void onPairChanged(int first, int second);
}
