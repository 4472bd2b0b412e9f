package com.jd.jdsports.ui.account.addressedit;

import app.callback.address.AddressManager;

import com.google.gson.Gson;
import com.jd.jdsports.ui.BasePresenter;
import com.jd.jdsports.util.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Lists the addresses of the last postcode lookup (the address manager's saved postcodes) in the
 * lookup dialog.
 */
public class AddressLookupSelectorPresenter implements BasePresenter {
    private final AddressLookupSelectorFragment view;
    private final AddressManager addressRepository;

    public AddressLookupSelectorPresenter(AddressLookupSelectorFragment view, AddressManager addressRepository) {
        this.view = view;
        this.addressRepository = addressRepository;
        view.setPresenter(this);
    }

    /** The postcodes go to the view as JSON, by the keys of Postcode. */
    @Override
    public void start() {
        try {
            view.showAddresses(new JSONArray(new Gson().toJson(addressRepository.getSavedPostcodes())));
        } catch (JSONException e) {
            Logger.reportException(e);
        }
    }
}
