/*
 * Presenter contract for the enrolled screen, whose resetEnrollment signs the customer out.
 */
package com.jd.jdsports.ui.jdxunlimited.fragments.jdxunlimitedenrolled;

import android.content.Context;

import com.jd.jdsports.ui.BasePresenter;

public interface JDXUnlimitedEnrolledContract$Presenter extends BasePresenter {
   void resetEnrollment(Context context);
}
