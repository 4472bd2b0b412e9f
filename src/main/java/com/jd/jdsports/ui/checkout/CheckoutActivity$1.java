/*
 * A click listener that keeps its CheckoutActivity in this$0 and forwards each click to
 * handleClick.
 */
package com.jd.jdsports.ui.checkout;

import android.view.View;

class CheckoutActivity$1 implements View.OnClickListener {
    final CheckoutActivity this$0;

    CheckoutActivity$1(CheckoutActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(View v) {

        this$0.handleClick();

    }
}
