/*
 * Connects the store list view to StoreManager. Each load or search turns on the view's loading
 * state and hands an asynchronous StoreListCallback to the manager. When the callback fires, the
 * view gets either the nearby and group lists or an error translated to text. The constructor
 * registers the presenter with the view through setPresenter, so the view can call back only after
 * construction. Favourite, message and refresh calls go straight to the manager or the view and
 * leave the loading state alone.
 */
package com.jd.jdsports.ui.storelocator.atozstorelist;

import android.content.Context;

import app.store.manager.StoreListCallback;
import app.store.manager.StoreManager;
import app.tracking.core.Switchable;

import com.jd.jdsports.util.AppUtils;
import com.privirio.meshcommercesdk.retrofit.model.store.Store;
import com.privirio.meshcommercesdk.retrofit.model.store.UserLocation;

import java.util.List;

public class AtoZStoresPresenter implements AtoZStoresContract$Presenter {
    private AtoZStoresContract$View view;
    private StoreManager storeRepository;

    public AtoZStoresPresenter(final AtoZStoresContract$View view, StoreManager storeRepository) {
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
        this.view.showLoading(true);

        // The callback may run after this method returns; loading stays shown until onError or
        // onStoresLoaded clears it.
        storeRepository.searchStores(isWorldWide, context, query, switchable, onlyListed, location, new StoreListCallback() {
            @Override
            public void onError(int code) {
                view.showLoading(false);
                // The numeric error code is mapped by AppUtils to a string resource id, which the
                // view then turns into text.
                view.showError(view.getErrorText(AppUtils.getErrorStringResId(code)));
            }

            @Override
            public void onStoresLoaded(List<Store> nearest,List<Store> group, List<Store> nearbyStores, List<Store> othrStores) {
                view.showLoading(false);
                // Of the four lists the manager returns, this screen shows only nearbyStores and
                // group, so nearest and othrStores are dropped.
                view.showStores(nearbyStores, group);
            }
        });
    }

    @Override
    public void saveStore(Context context, Store store) {
        // The favourite is stored through the manager and the view gets no feedback, unlike
        // NearestStoresPresenter, which calls onStoreSaved.
        this.storeRepository.addFavourite(context, store);
    }

    @Override
    public void loadSavedStores(Context context) {
        this.storeRepository.loadFavourites(context);
    }

    @Override
    public void removeStore(Context context, Store store) {
        this.storeRepository.saveFavourite(context, store);
    }

    @Override
    public void loadStores(Context context, Switchable switchable, boolean onlyListed, boolean fromDevice, UserLocation location) {
        this.view.showLoading(true);
        // Same flow as searchStores, except both callbacks update the view before hiding loading
        // rather than after.
        this.storeRepository.loadStores(context, switchable, onlyListed, fromDevice, location, new StoreListCallback() {
            @Override
            public void onError(int code) {
                view.showError(view.getErrorText(AppUtils.getErrorStringResId(code)));
                view.showLoading(false);
            }

            @Override
            public void onStoresLoaded(List<Store> nearest,List<Store> group, List<Store> nearbyStores, List<Store> othrStores) {
                view.showStores(nearbyStores, group);
                view.showLoading(false);
            }
        });
    }
}
