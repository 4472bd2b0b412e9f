/*
 * Callbacks StoreListAdapter raises for row taps, favourite star changes, and selected stores that
 * have an empty identifier.
 */
package com.jd.jdsports.ui.storelocator;

import com.privirio.meshcommercesdk.retrofit.model.store.Store;

public interface StoreListEventClickListener {
    void onFavouriteChanged(boolean isFavourite, Store store);

    void onNoStoreSelected();

    void onStoreClicked(String storeIdentifier);
}
