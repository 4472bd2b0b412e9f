/*
 * Presenter contract whose checkMembership decides which membership screen the view shows.
 */
package com.jd.jdsports.ui.jdxunlimited.activity;

import android.content.Context;

import com.jd.jdsports.ui.BasePresenter;

public interface JDXUnlimitedActivityContract$Presenter extends BasePresenter {
   void checkMembership(Context context);
}
