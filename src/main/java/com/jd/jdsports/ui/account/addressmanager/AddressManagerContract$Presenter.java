/*
 * Declares the address book actions its view calls: load one customer's addresses, make an address
 * the default, and delete one address.
 */
package com.jd.jdsports.ui.account.addressmanager;

import android.content.Context;

import com.jd.jdsports.ui.BasePresenter;
import com.privirio.meshcommercesdk.retrofit.model.customer.CustomerAddress;

/**
 * Address book actions: list, set default, delete.
 */
public interface AddressManagerContract$Presenter extends BasePresenter {
    void loadAddresses(String customerId);

    void updateAddress(CustomerAddress address, Context context);

    void deleteAddress(Context context, CustomerAddress address);
}
