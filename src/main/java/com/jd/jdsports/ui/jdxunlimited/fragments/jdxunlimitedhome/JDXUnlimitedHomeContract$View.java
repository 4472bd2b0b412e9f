/*
 * View actions the home presenter drives: enrolled view, enroll prompt, join screen and a loading
 * indicator.
 */
package com.jd.jdsports.ui.jdxunlimited.fragments.jdxunlimitedhome;

import com.jd.jdsports.ui.BaseView;

public interface JDXUnlimitedHomeContract$View extends BaseView<JDXUnlimitedHomeContract$Presenter> {
   void showEnrolledView();

   void showEnrollPrompt();

   void showJoinScreen();

   void setLoading(boolean loading);
}
