/*
 * Declares callbacks for a raw motion event and for the start of a touch.
 */
package com.jd.jdsports.callbacks;

import android.view.MotionEvent;

public interface TouchListener {
    void onTouchEvent(MotionEvent motionEvent);

    void onTouchStart();
}
