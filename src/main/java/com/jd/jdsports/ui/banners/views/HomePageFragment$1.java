/*
 * Click listener that forwards every click on its view to the owning home page fragment's
 * handleClick.
 */
package com.jd.jdsports.ui.banners.views;

import android.view.View;

class HomePageFragment$1 implements View.OnClickListener {
   final HomePageFragment fragment;

   HomePageFragment$1(HomePageFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View view) {
      this.fragment.handleClick();
   }
}
