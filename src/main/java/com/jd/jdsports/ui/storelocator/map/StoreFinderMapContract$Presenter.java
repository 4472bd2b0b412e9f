/*
 * Declares the actions a store map screen can ask of its presenter. These cover loading stores
 * near a location or one store by id, searching, moving the map and refreshing markers. The rest
 * pass status, title and messages through to the view.
 */
package com.jd.jdsports.ui.storelocator.map;

import android.content.Context;

import app.tracking.core.Switchable;

import com.privirio.meshcommercesdk.retrofit.model.store.UserLocation;

public interface StoreFinderMapContract$Presenter {
    void loadStoresNear(Switchable switchable, boolean onlyListed, boolean nearMe, UserLocation location);
    void loadStore(Context context, Switchable switchable, String storeId, boolean fromDevice, UserLocation location);
    void moveMapTo(float lat, float lng);
    void showInfo(String status);
    void setRefreshing(boolean refreshing);
    void setTitle(String title);
    boolean isSearchVisible();
    void refreshMarkers();
    void onStatusChanged(int status, String msg);
    void showMessage(String message, boolean isLong, boolean actionEnabled);
    void searchStores(boolean isWorldWide, Context context, String query, Switchable switchable, boolean fromDevice, UserLocation location);
}
