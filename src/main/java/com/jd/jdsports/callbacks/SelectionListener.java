/*
 * Declares one callback that receives the newly selected position.
 */
package com.jd.jdsports.callbacks;

public interface SelectionListener {
    void onSelectionChanged(int position);
}
