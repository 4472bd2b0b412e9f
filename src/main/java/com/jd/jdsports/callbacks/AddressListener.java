/*
 * Declares two callbacks that pass on a chosen customer address, one for billing and one for
 * shipping.
 */
package com.jd.jdsports.callbacks;

import com.privirio.meshcommercesdk.retrofit.model.customer.CustomerAddress;

public interface AddressListener {
    void onBillingAddressSelected(CustomerAddress customerAddress);

    void onShippingAddressSelected(CustomerAddress customerAddress);
}
