/*
 * Declares what the presenter needs from its store list screen. That is two store lists, an empty
 * state, loading and refresh state, errors, a notice after a favourite change, and the view's own
 * name filter and reload.
 */
package com.jd.jdsports.ui.storelocator.neareststorelist;

import com.jd.jdsports.ui.BaseView;
import com.privirio.meshcommercesdk.retrofit.model.store.Store;

import java.util.List;

public interface NearestStoresContract$View extends BaseView<NearestStoresContract$Presenter> {
    void showStores(List<Store> nearest, List<Store> groupStore);
    void onStoreSaved();
    void setEmptyStateVisible(boolean visible);
    void showLoading(boolean show);
    void showError(String message);
    String getErrorText(int messageId);
    void setRefreshing(boolean refreshing);

    void showMessage(String message, boolean isLong, boolean actionEnabled);

    void filterByName(String searchText);

    void reload();
}
