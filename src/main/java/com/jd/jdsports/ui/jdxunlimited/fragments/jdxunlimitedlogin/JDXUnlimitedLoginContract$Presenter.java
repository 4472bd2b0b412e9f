/*
 * Contract for the login presenter: a single login action that takes the calling Context.
 */
package com.jd.jdsports.ui.jdxunlimited.fragments.jdxunlimitedlogin;

import android.content.Context;

import com.jd.jdsports.ui.BasePresenter;

public interface JDXUnlimitedLoginContract$Presenter extends BasePresenter {

    void login(Context context);

}
