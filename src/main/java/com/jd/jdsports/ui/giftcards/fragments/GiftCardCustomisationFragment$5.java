/*
 * On every touch, passes false to the fragment's setNameError and returns false. The event is not
 * consumed, so the name field still handles it as usual.
 */
package com.jd.jdsports.ui.giftcards.fragments;

import android.view.MotionEvent;
import android.view.View;

// Anonymous OnTouchListener to clear name error on touch
class GiftCardCustomisationFragment$5 implements View.OnTouchListener {
    final /* synthetic */ GiftCardCustomisationFragment this$0;

    GiftCardCustomisationFragment$5(GiftCardCustomisationFragment fragment) {
        this.this$0 = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        this.this$0.setNameError(false);
        return false;
    }
}
