/*
 * Declares what the presenter needs from its store list screen: showing two store lists, loading
 * and refresh state, errors and messages, and turning a string resource id into text.
 */
package com.jd.jdsports.ui.storelocator.atozstorelist;

import com.jd.jdsports.ui.BaseView;
import com.privirio.meshcommercesdk.retrofit.model.store.Store;

import java.util.List;

public interface AtoZStoresContract$View extends BaseView<AtoZStoresContract$Presenter> {
    void showStores(List<Store> nearest, List<Store> groupStore);
    void showLoading(boolean show);
    void showError(String message);
    String getErrorText(int messageId);
    void setRefreshing(boolean refreshing);
    void showMessage(String message, boolean isLong, boolean actionEnabled);
}
