/*
 * Click listener that holds the enclosing activity and forwards every click to its onViewClicked,
 * ignoring which view was clicked.
 */
package com.jd.jdsports.ui.wishlist;

import android.view.View;

class WishListActivity$1 implements View.OnClickListener {
    final WishListActivity this$0;
    
    WishListActivity$1(final WishListActivity activity) {
        this.this$0 = activity;
    }
    
    @Override
    public void onClick(final View view) {
        this.this$0.onViewClicked();
    }
}
