/*
 * Screens and loading state the membership activity presenter can switch the view between, chosen
 * after a customer lookup.
 */
package com.jd.jdsports.ui.jdxunlimited.activity;

import com.jd.jdsports.ui.BaseView;

public interface JDXUnlimitedActivityContract$View extends BaseView<JDXUnlimitedActivityContract$Presenter> {
   void showEnrollmentHome();

   void showAlreadyEnrolled();

   void showExpiredMembership();

   void setLoading(boolean loading);

   void showProfileIncomplete();
}
