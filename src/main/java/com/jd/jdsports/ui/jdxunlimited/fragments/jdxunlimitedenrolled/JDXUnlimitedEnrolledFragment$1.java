/*
 * Click handler that first tells the host listener the membership changed, then asks the presenter
 * to reset enrollment with the fragment's context.
 */
package com.jd.jdsports.ui.jdxunlimited.fragments.jdxunlimitedenrolled;

import android.view.View;

class JDXUnlimitedEnrolledFragment$1 implements View.OnClickListener {
   final JDXUnlimitedEnrolledFragment fragment;

   JDXUnlimitedEnrolledFragment$1(JDXUnlimitedEnrolledFragment this$0) {
      this.fragment = this$0;
   }

   @Override
   public void onClick(View v) {
      this.fragment.listener.onMembershipChanged(true);
      this.fragment.presenter.resetEnrollment(this.fragment.getContext());
   }
}
