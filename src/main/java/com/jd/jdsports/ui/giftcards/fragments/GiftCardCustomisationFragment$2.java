/*
 * On every touch of the view it is attached to, passes false to the fragment's setRecipientError
 * and returns false. Returning false leaves the event unconsumed, so the view still handles it
 * normally.
 */
package com.jd.jdsports.ui.giftcards.fragments;

import android.view.MotionEvent;
import android.view.View;

// Anonymous OnTouchListener to clear recipient field error on touch
class GiftCardCustomisationFragment$2 implements View.OnTouchListener {
    final /* synthetic */ GiftCardCustomisationFragment this$0;

    GiftCardCustomisationFragment$2(GiftCardCustomisationFragment fragment) {
        this.this$0 = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        this.this$0.setRecipientError(false);
        return false;
    }
}
