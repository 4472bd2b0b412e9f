/*
 * Forwards two kinds of store search to a shared LocalStoreRepository, but only while the given
 * Switchable reports enabled. One instance serves the whole process and keeps the repository it
 * was first built with. Each method relays the repository's success or error to the caller's
 * callback. When the switch is off, each method reports error code 1 without calling the
 * repository.
 */
package app.cart;

import app.callback.ResultCallback;
import app.store.locator.StoreSearchResponse;
import app.store.service.LocalStoreRepository;
import app.tracking.core.Switchable;

public class CartManager {
    /**
     * Volatile so that a thread taking the unlocked fast path in getInstance sees a fully
     * constructed object.
     */
    private static volatile CartManager instance;
    private static final Object lock = new Object();

    private final LocalStoreRepository repository;

    private CartManager(LocalStoreRepository repository) {
        this.repository = repository;
    }

    /**
     * The repository argument is used only on the first call; later calls return the existing
     * instance and ignore it.
     */
    public static CartManager getInstance(LocalStoreRepository repository) {
        if (instance == null) {
            synchronized (lock) {
                // Checked again under the lock because two threads can both pass the first check
                // before either creates the instance.
                if (instance == null) {
                    instance = new CartManager(repository);
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized, but the lock covers only starting the request; the callback may run later on
     * whatever thread the repository uses.
     */
    public synchronized void addToCart(Switchable sw, String latitude, String longitude, String storeCode, Integer radius, final ResultCallback<StoreSearchResponse> callback) {
        if (sw.isEnabled()) {
            repository.fetchStoresByLocation(sw, latitude, longitude, storeCode, radius, new ResultCallback<StoreSearchResponse>() {
                @Override
                public void onSuccess(StoreSearchResponse response) {
                    // A null callback is allowed; results are then dropped.
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                }

                @Override
                public void onError(int errorCode) {
                    if (callback != null) {
                        callback.onError(errorCode);
                    }
                }
            });
        } else if (callback != null) {
            callback.onError(1);
        }
    }

    /**
     * Same flow as addToCart, without a store code, using the repository's town-or-postcode
     * search.
     */
    public synchronized void addToWishlist(Switchable sw, String latitude, String longitude, Integer radius, final ResultCallback<StoreSearchResponse> callback) {
        if (sw.isEnabled()) {
            repository.fetchStoresByTownOrPostCode(sw, latitude, longitude, radius, new ResultCallback<StoreSearchResponse>() {
                @Override
                public void onSuccess(StoreSearchResponse response) {
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                }

                @Override
                public void onError(int errorCode) {
                    if (callback != null) {
                        callback.onError(errorCode);
                    }
                }
            });
        } else if (callback != null) {
            callback.onError(1);
        }
    }
}
