/*
 * Declares what a store details screen must offer its presenter: showing a store, content, errors
 * and a loading state, plus string lookup and a Context for platform calls.
 */
package com.jd.jdsports.ui.storelocator.storedetails;

import android.content.Context;

import com.jd.jdsports.ui.BaseView;
import com.privirio.meshcommercesdk.retrofit.model.store.Store;

public interface StoreDetailsContract$View extends BaseView<StoreDetailsContract$Presenter> {
    void refresh();

    void showStore(Store store);

    void setLoading(boolean b);

    void showError(String error);

    String getStringResource(int errorStringResId);

    Context getContext();

    void showContent();

    void close();
}
