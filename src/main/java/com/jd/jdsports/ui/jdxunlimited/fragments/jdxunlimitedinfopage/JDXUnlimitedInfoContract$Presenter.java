/*
 * Contract for the info-page presenter: it keeps an email and loads content for a given
 * Switchable.
 */
package com.jd.jdsports.ui.jdxunlimited.fragments.jdxunlimitedinfopage;

import app.tracking.core.Switchable;

import com.jd.jdsports.ui.BasePresenter;

public interface JDXUnlimitedInfoContract$Presenter extends BasePresenter {

    void setEmail(String email);

    void loadInfo(Switchable switchable);
}
