/*
 * Declares the actions a nearest-stores list can ask of its presenter. These include favouriting,
 * a search with a fallback load, and reload and name filtering that the presenter hands back to
 * the view.
 */
package com.jd.jdsports.ui.storelocator.neareststorelist;

import android.content.Context;

import app.tracking.core.Switchable;

import com.privirio.meshcommercesdk.retrofit.model.store.Store;
import com.privirio.meshcommercesdk.retrofit.model.store.UserLocation;

public interface NearestStoresContract$Presenter {
    /**
     * The two booleans b and b1 are received as worldwide and fromLocation in
     * NearestStoresPresenter.
     */
    void loadStores(Context context, Switchable switchable, boolean b, boolean b1, UserLocation location);
    void removeStore(Context context, Store store);
    void loadSavedStores(Context context);
    void saveStore(Context context, Store store);
    void reload();

    void searchStores(boolean isWorldWide, Context context, String query, Switchable switchable, boolean fromDevice, UserLocation location);
    void showMessage(String message, boolean isLong, boolean actionEnabled);
    void setRefreshing(boolean refreshing);

    void filterByName(String query);
}
