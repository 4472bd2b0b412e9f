package com.jd.jdsports.ui.customviews.address;

/**
 * Receives the result of AddressView.validateAddress: both null when the address is valid, else
 * the message and the key of the field that failed last.
 */
public interface ValidAddressCallback {

    void onAddressValidated(String errorMessage, String errorField);
}
