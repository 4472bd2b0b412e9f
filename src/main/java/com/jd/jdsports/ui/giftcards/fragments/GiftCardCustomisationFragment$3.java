/*
 * On every touch, passes false to the fragment's setEmailError and returns false. The event is not
 * consumed, so the field still receives focus and input as usual.
 */
package com.jd.jdsports.ui.giftcards.fragments;

import android.view.MotionEvent;
import android.view.View;

// Anonymous OnTouchListener to clear e-mail error on touch
class GiftCardCustomisationFragment$3 implements View.OnTouchListener {
    final /* synthetic */ GiftCardCustomisationFragment this$0;

    GiftCardCustomisationFragment$3(GiftCardCustomisationFragment fragment) {
        this.this$0 = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        this.this$0.setEmailError(false);
        return false;
    }
}
