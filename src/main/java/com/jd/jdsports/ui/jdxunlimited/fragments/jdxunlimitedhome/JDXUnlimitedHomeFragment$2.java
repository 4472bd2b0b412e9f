/*
 * Click handler that forwards to the presenter's onContinueClicked, which turns on loading and
 * shows the enrolled view.
 */
package com.jd.jdsports.ui.jdxunlimited.fragments.jdxunlimitedhome;

import android.view.View;

class JDXUnlimitedHomeFragment$2 implements View.OnClickListener {
   final JDXUnlimitedHomeFragment fragment;

   JDXUnlimitedHomeFragment$2(JDXUnlimitedHomeFragment this$0) {
      this.fragment = this$0;
   }

   @Override
   public void onClick(View v) {
      this.fragment.presenter.onContinueClicked();
   }
}
