/*
 * Enrolled-screen actions: navigate home, confirm deactivation, and show the membership start and
 * end dates as already formatted text.
 */
package com.jd.jdsports.ui.jdxunlimited.fragments.jdxunlimitedenrolled;

import com.jd.jdsports.ui.BaseView;

public interface JDXUnlimitedEnrolledContract$View extends BaseView<JDXUnlimitedEnrolledContract$Presenter> {
   void showHomeScreen();

   void showDeactivated();

   void showStartDate(String formattedDate);

   void showEndDate(String formattedDate);
}
