/*
 * Declares what the address manager presenter calls on its screen: clearing and listing saved
 * addresses, the loading indicator, messages looked up by numeric code, and save completion.
 */
package com.jd.jdsports.ui.account.addressmanager;

import com.jd.jdsports.ui.BaseView;
import com.privirio.meshcommercesdk.retrofit.model.customer.CustomerAddress;

import java.util.List;

public interface AddressManagerContract$View extends BaseView<AddressManagerContract$Presenter> {
    String getErrorMessage(int errorCode);
    void onSaveSuccess();
    void showAddresses(List<CustomerAddress> list);
    void showLoading(boolean loading);
    void showMessage(String message, boolean emphasise);

    void clearAddresses();
}
