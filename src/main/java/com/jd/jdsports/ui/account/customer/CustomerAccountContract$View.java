/*
 * Display contract for the customer account screen. The presenter drives it by toggling the
 * visibility of each section and the loading and refresh states, and by pushing in the name,
 * email, addresses, loyalty card and credentials. In return the view supplies a Context, message
 * text for numeric codes, and date formatting.
 */
package com.jd.jdsports.ui.account.customer;

import android.content.Context;

import app.customer.account2.CardInfo;

import com.jd.jdsports.ui.BaseView;

import java.text.DateFormat;
import java.util.Date;

public interface CustomerAccountContract$View extends BaseView<CustomerAccountContract$Presenter> {
    void prepareView();
    
    void setRefreshing(final boolean p0);
    
    void setLoading(final boolean p0);
    
    Context getContext();
    
    void setPersonalDetailsVisible(final boolean p0);
    
    void showFullName(final String p0);
    
    void showEmail(final String p0);
    
    void setAddressesVisible(final boolean p0);
    
    void showAddresses(final String p0, final String p1);
    
    void setAddressListVisible(final boolean p0);
    
    void showAddress(final CardInfo p0);
    
    void setCardSectionVisible(final boolean p0);
    
    void showCardNumber(final String p0);
    
    void showCardExpiry(final boolean p0);
    
    void showExpiryDate(final String p0);
    
    void showCredentials(final String p0, final String p1);
    
    void showError(final String p0);
    
    void showEmptyIdError();
    
    void showSignedOut();
    
    void finish();
    
    /**
     * Turns a numeric code into display text. The presenter passes both fixed codes and the error
     * codes that repository callbacks hand back.
     */
    String getMessage(final int p0);
    
    String formatDate(final Date p0, final DateFormat p1);
}
