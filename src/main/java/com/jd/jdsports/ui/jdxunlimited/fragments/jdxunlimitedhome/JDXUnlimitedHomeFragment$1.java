/*
 * Click handler that forwards to the presenter's onJoinClicked, which shows the join screen.
 */
package com.jd.jdsports.ui.jdxunlimited.fragments.jdxunlimitedhome;

import android.view.View;

class JDXUnlimitedHomeFragment$1 implements View.OnClickListener {
   final JDXUnlimitedHomeFragment fragment;

   JDXUnlimitedHomeFragment$1(JDXUnlimitedHomeFragment this$0) {
      this.fragment = this$0;
   }

   @Override
   public void onClick(View v) {
      this.fragment.presenter.onJoinClicked();
   }
}
