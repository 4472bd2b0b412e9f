/*
 * Touch listener whose constructor ignores the fragment it receives; returning true marks each
 * touch as handled, so the view's own touch handling never runs.
 */
package com.jd.jdsports.ui.wishlist.wishlistdetail;

import android.view.MotionEvent;
import android.view.View;

class WishListFragment$1 implements View.OnTouchListener {
    WishListFragment$1(final WishListFragment fragment) {
    }
    
    // Consumes every touch event
    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        return true;
    }
}
