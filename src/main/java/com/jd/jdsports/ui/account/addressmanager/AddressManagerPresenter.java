/*
 * Shows and edits a customer's saved addresses through CustomerManager and pushes the results to
 * the view. loadAddresses records the customer id, clears the list through start and then fills
 * it. updateAddress and deleteAddress run asynchronous calls that toggle the loading indicator
 * and, on success, reload the list through refreshAddresses. The stored customerId is shared
 * state: the error path of updateAddress reloads with it, so loadAddresses must have run first.
 */
package com.jd.jdsports.ui.account.addressmanager;

import android.content.Context;

import app.callback.ResultCallback;
import app.customer.account.CustomerManager;
import app.tracking.core.Switchable;

import com.privirio.meshcommercesdk.retrofit.model.customer.Customer;
import com.privirio.meshcommercesdk.retrofit.model.customer.CustomerAddress;

import java.util.ArrayList;
import java.util.List;

public class AddressManagerPresenter implements AddressManagerContract$Presenter {
    private String customerId;
    private CustomerManager repository;
    private Switchable session;
    private AddressManagerContract$View view;

    public AddressManagerPresenter(Switchable session, AddressManagerContract$View view, CustomerManager repository) {
        this.session = session;
        this.view = view;
        this.repository = repository;
        // Registers this presenter with the view as soon as it is built, so the view can call back
        // before any load.
        view.setPresenter(this);
    }

    public void loadAddresses(String customerId) {
        this.customerId = customerId;
        start();
        refreshAddresses(customerId);
    }

    public void updateAddress(CustomerAddress address, Context context) {
        this.view.showLoading(true);
        this.repository.setDefaultAddress(context, address, new ResultCallback<Customer>() {
            @Override
            public void onSuccess(Customer customer) {
                AddressManagerPresenter.this.view.showLoading(false);
                // Fetches the success text through getErrorMessage with code 54. It then reloads
                // using the id from the returned customer before telling the view the save
                // finished.
                AddressManagerPresenter.this.view.showMessage(AddressManagerPresenter.this.view.getErrorMessage(54), false);
                AddressManagerPresenter.this.refreshAddresses(customer.getId());
                AddressManagerPresenter.this.view.onSaveSuccess();
            }

            @Override
            public void onError(int error) {
                AddressManagerPresenter.this.view.showLoading(false);
                AddressManagerPresenter addressManagerPresenter = AddressManagerPresenter.this;
                // A failed update still reloads, using the id recorded by loadAddresses, so the
                // list is redrawn from the repository.
                addressManagerPresenter.refreshAddresses(addressManagerPresenter.customerId);
                AddressManagerPresenter.this.view.showMessage(AddressManagerPresenter.this.view.getErrorMessage(error), false);
            }
        }, this.session);
    }

    public void deleteAddress(Context context, CustomerAddress address) {
        this.view.showLoading(true);
        this.repository.removeAddress(context, address, new ResultCallback<Customer>() {
            @Override
            public void onSuccess(Customer customer) {
                AddressManagerPresenter.this.view.showLoading(false);
                AddressManagerPresenter.this.refreshAddresses(customer.getId());
            }

            @Override
            public void onError(int error) {
                // Unlike a failed update, a failed delete shows the error without reloading the
                // list.
                AddressManagerPresenter.this.view.showLoading(false);
                AddressManagerPresenter.this.view.showMessage(AddressManagerPresenter.this.view.getErrorMessage(error), false);
            }
        }, this.session);
    }

    public void refreshAddresses(String customerId) {
        List<CustomerAddress> addresses = this.repository.getAddresses(customerId);
        // An empty result is swapped for a new ArrayList, so the view receives a fresh list
        // object.
        if (addresses.isEmpty()) {
            addresses = new ArrayList<>();
        }
        this.view.showAddresses(addresses);
    }

    @Override
    public void start() {
        this.view.clearAddresses();
    }
}
