/*
 * Presenter contract for the home screen: join and continue clicks, plus loading the customer.
 */
package com.jd.jdsports.ui.jdxunlimited.fragments.jdxunlimitedhome;

import android.content.Context;

import com.jd.jdsports.ui.BasePresenter;

public interface JDXUnlimitedHomeContract$Presenter extends BasePresenter {
   void onContinueClicked();

   void loadCustomer(Context context);

   void onJoinClicked();
}
