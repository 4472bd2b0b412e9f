/*
 * Declares callbacks for a position being removed or selected.
 */
package com.jd.jdsports.callbacks;

public interface PositionListener {
    void onPositionRemoved(int position);

    void onPositionSelected(int position);
}
