/*
 * Declares what the map presenter needs from its screen: store lists and markers, moving the map,
 * a detail panel with its own loading state, errors shown as text or by message id, and a Context
 * for store loading.
 */
package com.jd.jdsports.ui.storelocator.map;

import android.content.Context;

import com.jd.jdsports.ui.BaseView;
import com.privirio.meshcommercesdk.retrofit.model.store.Store;

import java.util.List;

public interface StoreFinderMapContract$View extends BaseView<StoreFinderMapContract$Presenter> {
    void showStores(List<Store> nearest, List<Store> nearbyStores);
    void setRefreshing(boolean refreshing);
    void setTitle(String title);
    Context getContext();
    void showInfo(String info);
    void showError(String message);
    String getErrorText(int messageId);
    void showErrorCode(int messageId);
    void moveMapTo(float lat, float lng);
    void showLoading(boolean show);
    void prepareDetailView();
    void setDetailLoading(boolean show);
    void showStoreDetail(Store store);

    void refreshMarkers();

    void showMessage(String message, boolean isLong, boolean actionEnabled);

    boolean isSearchVisible();
}
