package com.jd.jdsports.ui.account.addressedit;

import android.content.Context;

import app.callback.ResultCallback;
import app.callback.address.AddressManager;
import app.customer.account.CustomerManager;
import app.tracking.core.Switchable;

import com.jd.jdsports.ui.BasePresenter;
import com.privirio.meshcommercesdk.retrofit.model.customer.Customer;
import com.privirio.meshcommercesdk.retrofit.model.customer.CustomerAddress;
import com.privirio.meshcommercesdk.retrofit.model.customer.Postcode;

import java.util.List;

/**
 * Adds or edits one address of the signed-in customer and looks addresses up by postcode. The
 * found addresses are kept as the address manager's saved postcodes for the lookup dialog.
 */
public class AddressEditPresenter implements BasePresenter {
    private final Switchable session;
    private final AddressEditFragment view;
    private final CustomerManager repository;
    private final AddressManager addressRepository;
    /** The address being edited, or null for a new one. */
    private CustomerAddress editing;

    public AddressEditPresenter(Switchable session, AddressEditFragment view, CustomerManager repository, AddressManager addressRepository) {
        this.session = session;
        this.view = view;
        this.repository = repository;
        this.addressRepository = addressRepository;
        view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    /**
     * Shows the customer's address with the given id for editing; an unknown id leaves a new
     * address.
     */
    public void loadAddress(String customerId, String addressId) {
        editing = null;
        for (CustomerAddress address : repository.getAddresses(customerId)) {
            if (address.getId() != null && address.getId().equals(addressId)) {
                editing = address;
                view.showAddress(address);
            }
        }
    }

    /**
     * A blank postcode is refused with message 46, an empty answer gives message 47; otherwise the
     * answer is saved and the lookup dialog opened.
     */
    public void lookupPostcode(String postcode) {
        if (postcode == null || postcode.isEmpty()) {
            view.showMessage(view.getErrorMessage(46));
            return;
        }
        view.setLoading(true);
        addressRepository.lookupPostcodes(session, postcode, new ResultCallback<List<Postcode>>() {
            @Override
            public void onSuccess(List<Postcode> result) {
                view.setLoading(false);
                if (result.isEmpty()) {
                    view.showMessage(view.getErrorMessage(47));
                } else {
                    addressRepository.setSavedPostcodes(result);
                    view.showPostcodeLookup();
                }
            }

            @Override
            public void onError(int code) {
                view.setLoading(false);
                view.showMessage(view.getErrorMessage(code));
            }
        });
    }

    /**
     * Checks stop at the first missing field (names 65/66, first line 48, town 50, postcode 59).
     * A new address is added (the customer's first address becomes the default), an edited one
     * replaces the old one in the customer's list.
     */
    public void saveAddress(Context context, CustomerAddress address) {
        int errorCode = 0;
        if (isBlank(address.getFirstName())) {
            errorCode = 65;
        } else if (isBlank(address.getLastName())) {
            errorCode = 66;
        } else if (isBlank(address.getAddress1())) {
            errorCode = 48;
        } else if (isBlank(address.getTown())) {
            errorCode = 50;
        } else if (isBlank(address.getPostcode())) {
            errorCode = 59;
        }
        if (errorCode > 0) {
            view.showMessage(view.getErrorMessage(errorCode));
            return;
        }
        ResultCallback<Customer> callback = new ResultCallback<Customer>() {
            @Override
            public void onSuccess(Customer result) {
                view.setLoading(false);
                view.onAddressSaved(view.getErrorMessage(54));
            }

            @Override
            public void onError(int code) {
                view.setLoading(false);
                view.showMessage(view.getErrorMessage(code));
            }
        };
        view.setLoading(true);
        Customer customer = repository.getCustomer();
        if (editing == null) {
            if (customer != null && customer.getAddresses().isEmpty()) {
                address.setDefaultShipping(true);
                address.setDefaultBilling(true);
            }
            repository.addAddress(context, address, callback, session);
        } else if (customer != null && customer.getAddresses().indexOf(editing) != -1) {
            address.setId(editing.getId());
            address.setDefaultShipping(editing.isDefaultShipping());
            address.setDefaultBilling(editing.isDefaultBilling());
            customer.getAddresses().set(customer.getAddresses().indexOf(editing), address);
            repository.updateCustomer(context, customer, callback, session);
        } else {
            callback.onError(36);
        }
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
