/*
 * Keeps one shared instance that loads the full store list through StoreLocatorRemote, searches it
 * online or in memory, and builds name-sorted, distance-sorted and favourite lists for a
 * StoreListCallback. Loading fills storesCache and the three *Cache lists, while searching fills
 * nearestStores, alphabeticalStores and originalStores; both paths refill savedStores from
 * FavoriteStores. Each call clears and refills the same list objects and hands them straight to
 * callbacks, so a caller holding one sees it change on the next load or search. The loading and
 * searching flags make loadStores and online searchStores skip a request while one of their own is
 * in flight. selectedStore caches the last store detail fetched by loadStoreById.
 */
package app.store.manager;

import android.content.Context;
import android.location.Location;

import app.callback.ResultCallback;
import store.favorites.FavoriteStores;
import store.locator.StoreLocatorRemote;
import app.tracking.core.Switchable;

import com.privirio.meshcommercesdk.retrofit.model.store.Store;
import com.privirio.meshcommercesdk.retrofit.model.store.UserLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StoreManager {

    /**
     * Shared instance, built by the first getInstance call and cleared by release.
     */
    private static StoreManager instance;

    private StoreLocatorRemote repository;
    private FavoriteStores localCache;

    /**
     * Full list from the last successful fetchAllStores; the in-memory load and the offline search
     * both read from it.
     */
    private List<Store> storesCache = new ArrayList<>();
    private List<Store> alphabeticalCache = new ArrayList<>();
    private List<Store> nearestCache = new ArrayList<>();
    /**
     * Favourite stores, refilled from localCache by loads, searches and the favourite methods, and
     * passed to callbacks on both the load and search paths.
     */
    private List<Store> savedStores = new ArrayList<>();

    /**
     * Lists for search results, filled by populateNearbyLists; originalStores keeps the order the
     * results arrived in, because it is copied before the in-place sorts run.
     */
    private List<Store> nearestStores = new ArrayList<>();
    private List<Store> alphabeticalStores = new ArrayList<>();
    private List<Store> originalStores = new ArrayList<>(); // search results

    /**
     * Last store returned by loadStoreById, reused when the same identifier is asked for again.
     */
    private Store selectedStore;

    /**
     * loading blocks a second fetch in loadStores; loadedOnce marks that storesCache holds a
     * fetched list the in-memory path may reuse.
     */
    private boolean loading = false;
    private boolean loadedOnce = false;
    /**
     * searching stays true from an online search request until its response or error; lastQuery is
     * the last query sent, or empty after an offline search or a failed request.
     */
    private boolean searching = false;
    private String lastQuery;

    // ---------- Singleton ----------

    public static StoreManager getInstance(StoreLocatorRemote repository,
                                           FavoriteStores localCache) {
        // The arguments are used only by the call that creates the instance; later calls return
        // the existing one whatever they pass, until release clears it.
        if (instance == null) {
            instance = new StoreManager(repository, localCache);
        }
        return instance;
    }

    private StoreManager(StoreLocatorRemote repository, FavoriteStores localCache) {
        this.lastQuery = "";
        this.repository = repository;
        this.localCache = localCache;
    }

    // Application release
    // ---------- Utils ----------

    public void release(Context c){
        // Favourites are reset first, while localCache is still set.
        localCache.resetFavorites(c);

        // Clearing all objects
        localCache = null;
        repository = null;
        // The next getInstance call builds a fresh instance from new arguments; any old reference
        // now holds null collaborators and must not be used.
        instance = null;
    }

    private float distanceInMiles(UserLocation origin, UserLocation destination) {
        // A missing location on either side yields 0 rather than an error.
        if (origin == null || destination == null) return 0f;

        float[] results = new float[1];

        // Location.distanceBetween writes the distance in meters into results[0].
        Location.distanceBetween(
                origin.getLatitude(), origin.getLongitude(),
                destination.getLatitude(), destination.getLongitude(),
                results
        );

        return metersToMiles(results[0]);
    }

    private float metersToMiles(float meters) {
        // For example, 1609.344 meters times this factor gives about 1.0 mile.
        return (float) (meters * 0.000621371192);
    }

    private Store applyDistance(Store store,
                                boolean calculateDistance,
                                UserLocation userLocation) {
        // The distance is recomputed only when asked for and a location is known; otherwise the
        // store keeps whatever distance it already had.
        if (calculateDistance && userLocation != null) {
            updateDistance(userLocation, store);
        }
        return store;
    }

    private Store attachSavedState(Context c, Store store) {
        // The favourite flag is set from whether the identifier is in the favourites store, so a
        // cached store picks up later favourite changes.
        store.setFavourite(localCache.containsStore(c, store.getIdentifier()));
        return store;
    }

    // ---------- Load stores ----------

    private void clearCachedLists() {
        // Only the derived lists are cleared; storesCache stays, because the in-memory path
        // rebuilds from it.
        alphabeticalCache.clear();
        nearestCache.clear();
        savedStores.clear();
    }

    public void loadStores(final Context c,
                           final Switchable localStoreServices,
                           boolean inMemory,
                           final boolean calculateDistance,
                           final UserLocation userLocation,
                           final StoreListCallback callback) {
        // The in-memory path needs a prior successful fetch and a non-empty cache; it rebuilds the
        // derived lists, for example for a new location, without a network call.
        if (inMemory && loadedOnce && storesCache != null && !storesCache.isEmpty()) {
            clearCachedLists();
            populateCachedLists(calculateDistance, userLocation, storesCache, c);
            callback.onStoresLoaded(nearestCache, savedStores, alphabeticalCache, storesCache);
            return;
        } else {
            // If the fetch that follows fails, loadedOnce stays false, so the next in-memory
            // request fetches again.
            loadedOnce = false;
        }

        // While a load is in flight, this call returns without invoking its callback at all.
        if (loading) {
            return;
        }

        // Services switched off are reported as error code 1 without contacting the repository.
        if (!localStoreServices.isEnabled()) {
            loading = false;
            callback.onError(1);
            return;
        }

        loading = true;
        repository.fetchAllStores(c, localStoreServices, inMemory, calculateDistance, userLocation, new StoreListCallback() {

            @Override
            public void onStoresLoaded(List<Store> stores, List<Store> ignored1, List<Store> ignored2, List<Store> ignored3) {

                loading = false;
                loadedOnce = true;

                // storesCache and the derived lists are emptied and refilled in place, so the
                // callback receives the same list objects each time.
                clearCachedLists();
                storesCache.clear();
                storesCache.addAll(stores);

                populateCachedLists(calculateDistance, userLocation, storesCache, c);

                callback.onStoresLoaded(nearestCache, savedStores, alphabeticalCache, storesCache);
            }

            @Override
            public void onError(int errorCode) {
                loading = false;
                callback.onError(errorCode);
            }
        });
    }

    /**
     * Appends without clearing, so callers clear first, as both paths in loadStores do. The
     * name-sorted list is built from storesCache, and the sort helpers reorder their argument in
     * place, so when stores is storesCache, storesCache ends in distance order if a location is
     * used and in name order otherwise.
     */
    public void populateCachedLists(boolean calculateDistance, UserLocation userLocation, List<Store> stores, Context c) {

        alphabeticalCache.addAll(sortByName(storesCache));

        if (calculateDistance && userLocation != null) {
            // Distances are written onto the Store objects themselves before sorting, so the same
            // objects in other lists carry the new values.
            nearestCache.addAll(sortByDistance(updateDistances(userLocation, stores)));
            savedStores.addAll(sortByDistance(updateDistances(userLocation, localCache.getStores(c))));
        } else {
            nearestCache.addAll(stores);
            savedStores.addAll(localCache.getStores(c));
        }
    }

    // ---------- Search  ----------

    public void searchStores(boolean online,
                             final Context c,
                             final String query,
                             final Switchable localStoreServices,
                             final boolean calculateDistance,
                             final UserLocation userLocation,
                             final StoreListCallback callback) {
        if (online) {
            // A search already in flight is left to deliver its own results
            if (!searching) {
                // A new query is sent, and a repeat of the last one replays the current search
                // lists. For example, with lastQuery empty, "cafe" is fetched and a second "cafe"
                // gets the stored lists; an empty query after an offline search also gets the
                // stored lists.
                if (lastQuery != null && !lastQuery.equals(query)) {
                    fetchSearchResults(online, c, query, localStoreServices, calculateDistance, userLocation, callback);
                } else {
                    callback.onStoresLoaded(nearestStores, savedStores, alphabeticalStores, originalStores);
                }
            }

        } else {
            // Clearing lastQuery makes the next online search fetch again for any non-empty query
            // instead of replaying these local results.
            lastQuery = "";
            // The offline search filters storesCache by name, so it finds only stores from an
            // earlier load.
            populateNearbyLists(calculateDistance, userLocation, c, searchStores(query));
            callback.onStoresLoaded(nearestStores, savedStores, alphabeticalStores, originalStores);
        }
    }

    public void fetchSearchResults(boolean online,
                                   final Context c,
                                   final String query,
                                   final Switchable localStoreServices,
                                   final boolean calculateDistance,
                                   final UserLocation userLocation,
                                   final StoreListCallback callback) {

        // Disabled services give error 1 before lastQuery or searching change, so the same query
        // is still sent next time.
        if (!localStoreServices.isEnabled()) {
            callback.onError(1);
            return;
        }

        // lastQuery is set before the response arrives; an error resets it, so the same query is
        // asked again rather than answered from the previous lists.
        lastQuery = query;
        searching = true;

        repository.searchStores(online, c, query, localStoreServices, calculateDistance,  userLocation, new StoreListCallback() {
            @Override
            public void onStoresLoaded(List<Store> stores, List<Store> ignored1, List<Store> ignored2, List<Store> ignored3) {

                // A null or empty result clears the search lists but leaves savedStores as it was,
                // and is reported as empty lists rather than as an error.
                if (stores == null || stores.isEmpty()) {
                    nearestStores.clear();
                    alphabeticalStores.clear();
                    originalStores.clear();
                    callback.onStoresLoaded(nearestStores, savedStores, alphabeticalStores, originalStores);
                } else {
                    populateNearbyLists(calculateDistance, userLocation, c, stores);
                    callback.onStoresLoaded(nearestStores, savedStores, alphabeticalStores, originalStores);
                }

                // searching is cleared only after the callback returns, so an online search
                // started from inside the callback is skipped by searchStores.
                searching = false;
            }

            @Override
            public void onError(int errorCode) {
                lastQuery = "";
                callback.onError(errorCode);
                searching = false;
            }
        });
    }

    /**
     * Rebuilds all four lists from one result set, including savedStores from the favourites
     * store.
     */
    public void populateNearbyLists(boolean calculateDistance, UserLocation userLocation, Context c, List<Store> stores) {
        nearestStores.clear();
        alphabeticalStores.clear();
        originalStores.clear();
        savedStores.clear();

        // Search Results
        originalStores.addAll(stores);

        // Generating sorted lists
        alphabeticalStores.addAll(sortByName(stores));

        // alphabeticalStores was copied before this in-place distance sort, so it keeps name order
        // while stores and nearestStores take distance order.
        if (calculateDistance && userLocation != null) {
            updateDistances(userLocation, stores);
            nearestStores.addAll(sortByDistance(stores));

            List<Store> savedWithDistance = updateDistances(userLocation, localCache.getStores(c));
            savedStores.addAll(sortByDistance(savedWithDistance));
        } else {
            nearestStores.addAll(stores);
            savedStores.addAll(localCache.getStores(c));
        }
    }

    /**
     * Case-insensitive substring match on names in storesCache, keeping cache order; query and
     * every store name must be non-null. For example, "Park" matches "North park" and "PARKSIDE",
     * and an empty query matches every store.
     */
    public List<Store> searchStores(String query) {

        List<Store> storesFound = new ArrayList<>();
        String lowerQuery = query.toLowerCase();

        for (int i = 0; i< storesCache.size(); i++) {
            if (storesCache.get(i).getName().toLowerCase().contains(lowerQuery)) {
                storesFound.add(storesCache.get(i));
            }
        }
        return storesFound;
    }

    // ---------- Sorting ----------

    public List<Store> sortByName(List<Store> stores) {
        // Sorts the given list in place and returns that same list, not a copy; names are compared
        // ignoring case and must be non-null.
        Collections.sort(stores, new Comparator<Store>() {
            @Override
            public int compare(Store s1, Store s2) {
                return s1.getName().compareToIgnoreCase(s2.getName());
            }
        });
        return stores;
    }

    public List<Store> sortByDistance(List<Store> stores) {
        // Ascending and in place; stores without coordinates carry -1 and so come first, so 2.5,
        // -1 and 0.8 sort to -1, 0.8, 2.5.
        Collections.sort(stores, new Comparator<Store>() {
            @Override
            public int compare(Store s1, Store s2) {
                return Float.compare(s1.getDistance(), s2.getDistance());
            }
        });
        return stores;
    }

    // ---------- Saved lists ----------

    public void addFavourite(Context c, Store store){
        localCache.addStore(c, store);
        // savedStores is refilled in the order localCache returns, without the distance sort the
        // load and search paths apply.
        savedStores.clear();
        savedStores.addAll(localCache.getStores(c));
    }
    /** Refills the saved stores (the list handed to callbacks) from the favourites store. */
    public void loadFavourites(Context c) {
        savedStores.clear();
        savedStores.addAll(localCache.getStores(c));
    }

    public void clearFavourites(Context c){
        // savedStores is left as it is until the next load, search or favourite change refills it.
        localCache.clearFavorites(c);
    }

    public void saveFavourite(final Context c, Store updated) {
        // Removes the given store from the favourites store, then refills savedStores from what
        // remains.
        localCache.removeStore(c, updated);
        savedStores.clear();
        savedStores.addAll(localCache.getStores(c));
    }

    // ---------- Distance updates ----------

    public List<Store> updateDistances(UserLocation userLocation, List<Store> stores) {

        // Overwrites the distance on each store object and returns the same list. Coordinates are
        // strings parsed as floats, so a non-numeric value throws NumberFormatException, and a
        // store missing either coordinate gets -1.
        for (Store store : stores) {
            if (store.getLatitude() != null && store.getLongitude() != null) {
                store.setDistance(distanceInMiles(
                        userLocation,
                        new UserLocation(
                                Float.parseFloat(store.getLatitude()),
                                Float.parseFloat(store.getLongitude()),
                                null
                        )
                ));
            } else {
                store.setDistance(-1);
            }
        }
        return stores;
    }

    /**
     * Calculating distance for a single store against a provided location.
     * This does not depend on selected store state.
     */
    public Store updateDistance(UserLocation userLocation, Store store) {
        // Same rule as updateDistances for a single store; parsing as float before widening to
        // double keeps only float precision.
        if (store.getLatitude() != null && store.getLongitude() != null) {
            double lat = Float.parseFloat(store.getLatitude());
            double lng = Float.parseFloat(store.getLongitude());
            store.setDistance(distanceInMiles(
                    userLocation,
                    new UserLocation(lat, lng, null)
            ));
        } else {
            store.setDistance(-1f);
        }

        return store;
    }

    public String getStoreAddressById(UserLocation location, String storeId) {
        // Only the selected store can answer, matched by getStoreID; the result is its distance
        // text after recomputing the distance, and null when there is no location, no selection or
        // a different id.
        if (location == null || selectedStore == null) {
            return null;
        }

        Store temp = selectedStore;
        if (temp.getStoreID().equals(storeId)) {
            updateDistance(location, temp);
            return temp.getDistanceText();
        }

        return null;
    }

    public void loadStoreById(final Context c,
                              final Switchable localStoreServices,
                              String storeID,
                              final boolean calculateDistance,
                              final UserLocation userLocation,
                              final ResultCallback<Store> callback) {

        // A repeat request for the selected store skips the network and even the services check,
        // refreshing only its favourite flag and distance.
        if (selectedStore != null && selectedStore.getIdentifier().equals(storeID)) {
            selectedStore = applyDistance(attachSavedState(c, selectedStore), calculateDistance, userLocation);
            callback.onSuccess(selectedStore);
            return;
        }

        if (!localStoreServices.isEnabled()) {
            callback.onError(1);
            return;
        }

        repository.fetchStoreDetails(c, localStoreServices, storeID, calculateDistance, userLocation, new ResultCallback<Store>() {
            @Override
            public void onSuccess(Store store) {
                // The fetched store replaces selectedStore, so the next call with the same
                // identifier is answered from it.
                selectedStore = applyDistance(attachSavedState(c, store), calculateDistance, userLocation);
                callback.onSuccess(selectedStore);
            }

            @Override
            public void onError(int errorCode) {
                // selectedStore keeps its previous value on error.
                callback.onError(errorCode);
            }
        });
    }
}
