/*
 * Presents one store's details by passing screen requests to a StoreManager and pushing the
 * results back to the view. Loading switches the view's loading state on, asks the manager for the
 * store through a callback, and switches it off again before showing either the store or an error
 * message. Saving and address formatting go straight to the manager. Sharing hands a plain-text
 * summary to the platform share chooser.
 */
package com.jd.jdsports.ui.storelocator.storedetails;

import android.content.Intent;

import app.callback.ResultCallback;
import app.store.manager.StoreManager;
import app.tracking.core.Switchable;

import com.jd.jdsports.util.AppUtils;
import com.privirio.meshcommercesdk.retrofit.model.store.Store;
import com.privirio.meshcommercesdk.retrofit.model.store.UserLocation;

public class StoreDetailsPresenter implements StoreDetailsContract$Presenter {
    private StoreDetailsContract$View view;
    private StoreManager storeService;

    public StoreDetailsPresenter(StoreDetailsContract$View view, StoreManager storeService) {
        this.view = view;
        this.storeService = storeService;
        // Registers itself with the view during construction, so the view can forward user actions
        // from the start.
        this.view.setPresenter(this);
    }

    @Override
    public void refresh() {
        view.refresh();
    }

    @Override
    public void loadStoreDetails(Switchable switchable ,String storeId,boolean allStoresByDistance, UserLocation usersLastKnownLocation) {
        view.setLoading(true);
        storeService.loadStoreById(view.getContext(), switchable, storeId, allStoresByDistance, usersLastKnownLocation, new ResultCallback<Store>() {
            @Override
            public void onError(int error) {
                view.setLoading(false);
                // The numeric error code becomes a string resource ID through AppUtils, and the
                // view then turns that ID into its text.
                view.showError(view.getStringResource(AppUtils.getErrorStringResId(error)));
            }

            @Override
            public void onSuccess(Store output) {
                view.setLoading(false);
                view.showStore(output);
            }
        });
    }

    @Override
    public void saveStore(Store store) {
        storeService.addFavourite(view.getContext(),store);
    }


    @Override
    public void start() {
        view.showContent();
    }

    @Override
    public void close() {

        view.close();
    }

    @Override
    public String formatAddress(UserLocation userLocation, String storeId) {
        return storeService.getStoreAddressById(userLocation,storeId);
    }

    @Override
    public void shareStore(Store store) {
        // The shared text is the name, first and third address lines and postcode, one per line;
        // the chooser title is the store name.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT,
                store.getName() + "\n" + store.getAddress1() + "\n" + store.getAddress3() + "\n" + store.getPostcode());
        view.getContext().startActivity(Intent.createChooser(intent, store.getName()));
    }
}
