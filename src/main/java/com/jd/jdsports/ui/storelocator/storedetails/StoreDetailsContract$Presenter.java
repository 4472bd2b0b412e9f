/*
 * Declares what a store details screen can ask of its presenter: load one store by ID, save it as
 * a favourite, share it, format its address, refresh and close.
 */
package com.jd.jdsports.ui.storelocator.storedetails;

import app.tracking.core.Switchable;

import com.jd.jdsports.ui.BasePresenter;
import com.privirio.meshcommercesdk.retrofit.model.store.Store;
import com.privirio.meshcommercesdk.retrofit.model.store.UserLocation;

public interface StoreDetailsContract$Presenter extends BasePresenter {
    /**
     * Refreshes the view contents.
     */
    void refresh();

    void loadStoreDetails(Switchable switchable , String storeId,boolean allStoresByDistance,UserLocation lastKnowUserLocation);
    void saveStore(Store store);

    void close();

    String formatAddress(UserLocation lastKnowUserLocation,String storeId);

    void shareStore(Store store);
}
