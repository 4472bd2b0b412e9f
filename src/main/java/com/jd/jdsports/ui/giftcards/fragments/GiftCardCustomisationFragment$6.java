/*
 * On every touch, clears the message error with isEmail set to true, meaning the email message
 * field, and returns false so the touch is not consumed.
 */
package com.jd.jdsports.ui.giftcards.fragments;

import android.view.MotionEvent;
import android.view.View;

// Anonymous OnTouchListener to clear e-mail message error on touch
class GiftCardCustomisationFragment$6 implements View.OnTouchListener {
    final /* synthetic */ GiftCardCustomisationFragment this$0;

    GiftCardCustomisationFragment$6(GiftCardCustomisationFragment fragment) {
        this.this$0 = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        this.this$0.setMessageError(true, false);
        return false;
    }
}
