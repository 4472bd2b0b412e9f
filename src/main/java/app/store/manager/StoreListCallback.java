/*
 * Receives a finished store lookup as four lists in different orders, or an integer error code
 * when it fails.
 */
package app.store.manager;

import com.privirio.meshcommercesdk.retrofit.model.store.Store;

import java.util.List;

public interface StoreListCallback {

    void onStoresLoaded(List<Store> sortedByDistance,
                        List<Store> savedStores,
                        List<Store> sortedAlphabetically,
                        List<Store> original);

    void onError(int errorCode);
}
