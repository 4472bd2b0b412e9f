/*
 * Operations the login presenter drives on its view: reading the typed email and password,
 * toggling loading and buttons, routing to the register, enrolled or purchase screens, showing
 * errors, recording login tracking and dismissing itself.
 */
package com.jd.jdsports.ui.jdxunlimited.fragments.jdxunlimitedlogin;

import com.jd.jdsports.ui.BaseView;

public interface JDXUnlimitedLoginContract$View extends BaseView<JDXUnlimitedLoginContract$Presenter> {

    void showRegister();

    void showEnrolled();

    void showPurchase();

    void setLoadingVisible(boolean show);

    void hideKeyboard();

    void setButtonsVisible(boolean show);

    String getErrorMessage(int stringResId);

    void showNetworkError();

    String getEmail();

    String getPassword();

    void trackLogin(boolean success, String message, String customerUID, String journeyUID);

    void showError(String error, boolean sendTrackingError);

    void dismissView();

    String getStringResource(int id);

}
