/*
 * Connects the store map view to StoreManager through two flows. List loads and searches drive the
 * view's main loading state, then refresh markers and show othrStores with group. loadStore drives
 * a separate detail loading state and shows a single Store. Each flow turns its loading state on
 * before the asynchronous call, and both callback branches turn it off. The constructor registers
 * the presenter with the view via setPresenter, and the remaining methods forward straight to the
 * view.
 */
package com.jd.jdsports.ui.storelocator.map;

import android.content.Context;

import app.callback.ResultCallback;
import app.store.manager.StoreListCallback;
import app.store.manager.StoreManager;
import app.tracking.core.Switchable;

import com.jd.jdsports.util.AppUtils;
import com.privirio.meshcommercesdk.retrofit.model.store.Store;
import com.privirio.meshcommercesdk.retrofit.model.store.UserLocation;

import java.util.List;

public class StoreFinderMapPresenter implements StoreFinderMapContract$Presenter {
    private StoreFinderMapContract$View view;
    private StoreManager storeRepository;

    public StoreFinderMapPresenter(final StoreFinderMapContract$View view, StoreManager storeRepository) {
        this.view = view;
        this.storeRepository = storeRepository;
        this.view.setPresenter(this);
    }

    @Override
    public boolean isSearchVisible() {
        return view.isSearchVisible();
    }

    @Override
    public void onStatusChanged(int code, String msg) {
        // Status 0 shows the message text; any other status ignores msg and passes the fixed code
        // 23 to showErrorCode.
        if(code == 0) {
            this.view.showInfo(msg);
        } else {
            this.view.showErrorCode(23);
        }
    }


    @Override
    public void loadStoresNear(Switchable switchable, boolean onlyListed, boolean fromDevice, UserLocation location) {
        this.view.showLoading(true);
        // Unlike the list presenters, this method takes its Context from the view rather than from
        // the caller.
        this.storeRepository.loadStores(view.getContext(), switchable, onlyListed, fromDevice, location, new StoreListCallback() {
            @Override
            public void onError(int code) {
                view.showLoading(false);
                view.showError(view.getErrorText(AppUtils.getErrorStringResId(code)));
            }

            @Override
            public void onStoresLoaded(List<Store> nearest,List<Store> group, List<Store> nearbyStores, List<Store> othrStores) {
                view.showLoading(false);
                // Markers are refreshed before the lists are shown, and from the four lists only
                // othrStores and group reach the map.
                view.refreshMarkers();
                view.showStores(othrStores, group);
            }
        });
    }

    @Override
    public void loadStore(Context context, Switchable switchable, String storeId, boolean fromDevice, UserLocation location) {
        // prepareDetailView runs before setDetailLoading(true). The detail loading state is
        // separate from the list loading used by loadStoresNear and searchStores.
        view.prepareDetailView();
        view.setDetailLoading(true);

        storeRepository.loadStoreById(context, switchable, storeId, fromDevice, location, new ResultCallback<Store>() {
            @Override
            public void onError(int code) {
                // On failure the markers are refreshed and the raw code goes to showErrorCode. The
                // list flows instead map the code through AppUtils to text.
                view.setDetailLoading(false);
                view.refreshMarkers();
                view.showErrorCode(code);
            }

            @Override
            public void onSuccess(Store result) {
                view.setDetailLoading(false);
                view.showStoreDetail(result);
            }
        });
    }

    @Override
    public void moveMapTo(float lat, float lng) {
        this.view.moveMapTo(lat, lng);
    }

    @Override
    public void showInfo(String status) {
        this.view.showInfo(status);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        this.view.setRefreshing(refreshing);
    }

    @Override
    public void setTitle(String title) {
        this.view.setTitle(title);
    }

    @Override
    public void refreshMarkers() {
        this.view.refreshMarkers();
    }


    @Override
    public void showMessage(String message, boolean isLong, boolean actionEnabled) {
        this.view.showMessage(message, isLong, actionEnabled);
    }

    @Override
    public void searchStores(boolean isWorldWide, Context context, String query, Switchable switchable, boolean onlyListed, UserLocation location) {
        this.view.showLoading(true);

        storeRepository.searchStores(isWorldWide, context, query, switchable, onlyListed, location, new StoreListCallback() {
            @Override
            public void onError(int code) {
                view.showLoading(false);
                view.showError(view.getErrorText(AppUtils.getErrorStringResId(code)));
            }

            @Override
            public void onStoresLoaded(List<Store> nearest,List<Store> group, List<Store> nearbyStores, List<Store> othrStores) {
                view.showLoading(false);
                view.refreshMarkers();
                // Results are shown the same way as in loadStoresNear: markers refreshed first,
                // then othrStores and group.
                view.showStores(othrStores, group);
            }
        });
    }
}
