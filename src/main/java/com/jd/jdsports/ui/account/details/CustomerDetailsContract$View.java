/*
 * Display contract for the customer details editor. The presenter fills in the fields, marks
 * errors against string field keys, shows messages flagged as error or not, and resolves numeric
 * message codes.
 */
package com.jd.jdsports.ui.account.details;

import com.jd.jdsports.ui.BaseView;

public interface CustomerDetailsContract$View extends BaseView<CustomerDetailsContract$Presenter> {
    void prepareView();
    
    void setLoading(final boolean p0);
    
    void showFirstName(final String p0);
    
    void showLastName(final String p0);
    
    void showEmail(final String p0);
    
    void showTelephone(final String p0);
    
    void showMessage(final String p0, final boolean p1);
    
    void showFieldError(final String p0, final String p1);
    
    void onUpdateSuccess();
    
    String getMessage(final int p0);
}
