/*
 * Declares the actions a store list screen can ask of its presenter: loading and searching stores,
 * keeping favourites, and passing messages and refresh state back to the view.
 */
package com.jd.jdsports.ui.storelocator.atozstorelist;

import android.content.Context;

import app.tracking.core.Switchable;

import com.privirio.meshcommercesdk.retrofit.model.store.Store;
import com.privirio.meshcommercesdk.retrofit.model.store.UserLocation;

public interface AtoZStoresContract$Presenter {
    /**
     * The two booleans b and b1 are received as onlyListed and fromDevice in AtoZStoresPresenter.
     */
    void loadStores(Context context, Switchable switchable, boolean b, boolean b1, UserLocation location);
    void removeStore(Context context, Store store);
    void loadSavedStores(Context context);
    void saveStore(Context context, Store store);
    void searchStores(boolean isWorldWide, Context context, String query, Switchable switchable, boolean fromDevice, UserLocation location);
    void showMessage(String message, boolean isLong, boolean actionEnabled);
    void setRefreshing(boolean refreshing);
}
