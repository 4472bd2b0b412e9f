/*
 * Connects the nearest-stores view to StoreManager. Loads and searches show the nearest and group
 * lists from the manager's callback, and favourite changes notify the view through onStoreSaved. A
 * null search query never reaches the manager; instead the presenter shows the empty state and
 * runs a normal load. filterByName and reload go straight back to the view, so filtering and
 * reloading are done there, not in this presenter.
 */
package com.jd.jdsports.ui.storelocator.neareststorelist;

import android.content.Context;

import app.store.manager.StoreListCallback;
import app.store.manager.StoreManager;
import app.tracking.core.Switchable;

import com.jd.jdsports.util.AppUtils;
import com.privirio.meshcommercesdk.retrofit.model.store.Store;
import com.privirio.meshcommercesdk.retrofit.model.store.UserLocation;

import java.util.List;

public class NearestStoresPresenter implements NearestStoresContract$Presenter {
    private NearestStoresContract$View view;
    private StoreManager storeRepository;

    public NearestStoresPresenter(final NearestStoresContract$View view, StoreManager storeRepository) {
        this.view = view;
        this.storeRepository = storeRepository;
        this.view.setPresenter(this);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        this.view.setRefreshing(refreshing);
    }

    @Override
    public void showMessage(String message, boolean isLong, boolean actionEnabled) {
        this.view.showMessage(message, isLong, actionEnabled);
    }

    @Override
    public void searchStores(boolean isWorldWide, Context context, String query, Switchable switchable, boolean onlyListed, UserLocation location) {
        // Only a null query takes the fallback branch; any non-null query, whatever its length, is
        // sent to the manager as a search.
        if (query != null) {
            // The empty state is hidden before the search starts, and neither callback branch
            // turns it back on.
            this.view.setEmptyStateVisible(false);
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
                    // Unlike the other two store screens, this one shows the nearest list rather
                    // than nearbyStores or othrStores.
                    view.showStores(nearest, group);
                }
            });
        } else {
            // No query: fall back to the default store list
            this.view.setEmptyStateVisible(true);
            // The fallback passes true as worldwide and this search's onlyListed flag as
            // fromLocation.
            this.loadStores(context, switchable, true, onlyListed, location);
        }
    }

    @Override
    public void saveStore(Context context, Store store) {
        this.storeRepository.addFavourite(context, store);
        // onStoreSaved is called straight after the manager call, with no callback to wait for.
        this.view.onStoreSaved();
    }

    @Override
    public void loadSavedStores(Context context) {
        this.storeRepository.loadFavourites(context);
    }

    @Override
    public void removeStore(Context context, Store store) {
        this.storeRepository.saveFavourite(context, store);
        this.view.onStoreSaved();
    }

    @Override
    public void loadStores(Context context, Switchable switchable, boolean worldwide, boolean fromLocation, UserLocation location) {
        this.view.showLoading(true);

        this.storeRepository.loadStores(context, switchable, worldwide, fromLocation, location, new StoreListCallback() {
            @Override
            public void onError(int code) {
                // The error is shown before loading is turned off, the reverse of the order in
                // searchStores.
                view.showError(view.getErrorText(AppUtils.getErrorStringResId(code)));
                view.showLoading(false);
            }

            @Override
            public void onStoresLoaded(List<Store> nearest,List<Store> group, List<Store> nearbyStores, List<Store> othrStores) {
                view.showStores(nearest, group);
                view.showLoading(false);
            }
        });
    }

    @Override
    public void filterByName(String query) {
        this.view.filterByName(query);
    }

    @Override
    public void reload() {
        this.view.reload();
    }
}
