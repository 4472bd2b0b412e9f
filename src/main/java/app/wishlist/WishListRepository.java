/*
 * Combines the local cache and the remote service into one in-memory list of wishlists that
 * callers read and change. Index 0 holds the local list and any remote lists follow, which is why
 * several methods replace slot 0 or scan remote lists from index 1. loadLists and refreshLists
 * fill lists, and other methods mirror single changes into it after the cache or the remote call
 * finishes. Remote calls run only when the Switchable is enabled, and otherwise error 1 is
 * reported. initLocal must run before reset, refreshLists and the item methods that read the
 * cache.
 */
package app.wishlist;

import android.content.Context;

import c.i.a.i.f.catalog.Product;
import app.product.ProductInfo;
import app.share.list.ListCreateRequest;
import app.share.list.ProductItem;
import app.share.list.ShareGroup;
import app.share.list.Wishlist;
import app.tracking.core.Switchable;

import java.util.ArrayList;
import java.util.List;

public class WishListRepository {

    private static WishListRepository instance;
    /**
     * Handed directly to callbacks, so callers holding it see later changes.
     */
    private List<Wishlist> lists = new ArrayList<>();
    private WishListRemote remote;
    private WishListCache local;
    /**
     * Set while a loadLists fetch is in flight; another loadLists in that time returns without any
     * callback.
     */
    private boolean loading;
    /**
     * Set once loadLists has added the remote lists, letting a later call with removeCache serve
     * lists as they are.
     */
    private boolean loaded;


    private WishListRepository(WishListCache local, WishListRemote remote) {
        this.remote = remote;
        this.local = local;
    }

    /**
     * Arguments are used only on the first call; later calls return the existing instance whatever
     * is passed.
     */
    public static WishListRepository getInstance(WishListCache local, WishListRemote remote) {
        if (instance == null)
            instance = new WishListRepository(local, remote);

        return instance;

    }

    // True when the part of value before the first dot equals prefix
    private static boolean matchesPrefix(String prefix, String value) {
        if (value == null)
            return false;
        // The dot is escaped because split takes a regex. Example: prefix AB matches AB.123 and
        // AB, but not ABC.1.
        String[] parts = value.split("\\.");
        if (parts[0].equals(prefix)) {
            return true;
        }
        return false;
    }

    /**
     * Changes only the in-memory copy: in each list whose id equals listId ignoring case, the
     * first product whose SKU equals oldProdSKU ignoring case gets the new SKU and size. Nothing
     * is saved or sent, and a null listId changes nothing.
     */
    public void updateItemFields(String newProdSKU, String oldProdSKU, String listId, String newSize) {
        if (listId != null) {
            for (Wishlist list : lists) {
                if (list.getId() != null && list.getId().equalsIgnoreCase(listId)) {
                    for (ProductItem product : list.getProducts()) {
                        if (product.getProduct().getSKU().equalsIgnoreCase(oldProdSKU)) {
                            Product prod = product.getProduct();
                            prod.setSKU(newProdSKU);
                            prod.setSize(newSize);
                            product.setProduct(prod);
                            break;

                        }
                    }
                }
            }
        }
    }

    /**
     * Checks the products of every list, the local one included, and stops at the first SKU match.
     */
    public boolean hasItemWithPrefix(String prefix) {
        for (Wishlist list : lists) {
            List<ProductItem> products = list.getProducts();
            for (int i = 0; i < products.size(); i++) {
                if (matchesPrefix(prefix, products.get(i).getProduct().getSKU())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Leaves only the local list built by initLocal; getWishLists is null before initLocal, so the
     * last line then throws.
     */
    public void reset() {
        loading = false;
        loaded = false;
        lists.clear();
        lists.add(local.getWishLists().get(0));
    }

    public void loadLists(Switchable excle, Context mActivityCtx, String locale, String token, String clientId, String localListName, boolean removeCache,
                          final WishListCallback callback) {
        // Serve the cached lists when the remote ones were already loaded
        if (removeCache && loaded) {
            callback.onSuccess(lists);
            return;
        }

        // From here the local list is re-read from preferences, and any remote lists held before
        // are dropped.
        loaded = false;
        lists.clear();
        lists.addAll(local.parseLists(mActivityCtx, localListName));

        // Without a token only the local list is returned and no request is made.
        if (token == null || token.isEmpty()) {
            callback.onSuccess(lists);
            return;
        }

        // Checked after lists is rebuilt, so an overlapping call still refreshes the local list
        // but gets no callback.
        if (loading) return;
        loading = true;
        if (excle.isEnabled())
            remote.fetchWishList(excle, locale, token, clientId, new WishListCallback() {
            @Override
            public void onSuccess(List<Wishlist> response) {
                loading = false;
                loaded = true;
                // Remote lists are appended after the local one already at index 0.
                lists.addAll(response);
                callback.onSuccess(lists);
            }

            @Override
            public void onError(int error) {
                loading = false;
                // On error the caller first gets the local lists through onSuccess and then the
                // code, so both callbacks fire.
                callback.onSuccess(lists);
                callback.onError(error);
            }

        });
    
    else {
            // With the service switched off the local lists are still delivered before error 1.
            loading = false;
            callback.onSuccess(lists);
            callback.onError(1);
        }
}

    /**
     * A null listId returns the first list; otherwise the last list whose id equals listId
     * exactly, or null when none does, an empty listId included.
     */
    public Wishlist findList(String listId) {
        Wishlist Wishlist = null;
        if (listId != null) {
            for (app.share.list.Wishlist list : lists) {
                String id = list.getId();
                if (listId != null && (!"".equals(listId)) &&  (listId.equals(id))
                        ) {
                    Wishlist = list;

                }
            }
        }
        else {
            // Expects lists to hold at least one entry, as get(0) throws on an empty list.
            Wishlist = lists.get(0);
        }
        return Wishlist;
    }


    /**
     * On success, copies the products of the returned list into every remote list with the same
     * id, skipping the local list at index 0. The caller then gets the fixed text success.
     */
    public void addItemRemote(Switchable excle, ShareGroup shareGroup, String listId, String store, String custId, String channel, final MessageCallback callback) {

        if (excle.isEnabled()) {
            remote.addItem(excle, shareGroup, listId, store, custId, channel, new WishListCallback() {

            @Override
            public void onSuccess(List<Wishlist> response) {
                for(int i=1; i<lists.size(); i++) {
                    if (lists.get(i).getId().equals(response.get(0).getId())) {
                        lists.get(i).setProducts(response.get(0).getProducts());

                    }
                }
                callback.onSuccess("success");
            }

            @Override
            public void onError(int error) {
                callback.onError(error);
            }

        });}
        else {
            callback.onError(1);
        }
    }

    /**
     * Saves the new item through the cache, then re-reads the local list from preferences so slot
     * 0 shows it. With remote lists present only slot 0 is replaced; otherwise lists is rebuilt
     * from the local list alone.
     */
    public void addItemAndRefresh(Context mActivityCtx, ProductInfo product, String localListName, boolean adding) {
        local.addItem(mActivityCtx, product, localListName, adding);
        if (lists.size() > 1) {
            lists.remove(0);
            lists.addAll(0,local.parseLists(mActivityCtx, localListName));
        } else {
            lists.clear();
            lists.addAll(local.parseLists(mActivityCtx, localListName));
        }
    }

    /**
     * Delegates to the cache, which persists the shortened list and makes it the shared items;
     * this method does not touch lists itself.
     */
    public List<ProductItem> removeItem(Context mActivityCtx, Product productObj, List<ProductItem> items) {

        items = local.removeItem(mActivityCtx, productObj, items);
        return items;
    }


    /**
     * Unlike loadLists, a missing token gives error 12, and the loading and loaded flags are left
     * as they are.
     */
    public void refreshLists(Switchable excle, String locale, String token, String clientId, final WishListCallback callback) {

        if (token == null || token.isEmpty()) {
            callback.onError(12);
            return;
        }
        if (excle.isEnabled())
            remote.fetchWishList(excle, locale, token, clientId, new WishListCallback() {

            @Override
            public void onSuccess(List<Wishlist> response) {
                // The local entry comes from the list built by initLocal rather than from
                // preferences, and the callback receives only the remote lists, not the combined
                // one.
                lists.clear();
                lists.add(0, local.getWishLists().get(0));
                lists.addAll(response);
                callback.onSuccess(response);
            }

            @Override
            public void onError(int error) {
                callback.onError(error);
            }

        });
        else {
            callback.onError(1);
        }
    }

    /**
     * Must run before reset, refreshLists, containsItem and the item-changing methods, since it
     * fills the cache's items and lists.
     */
    public void initLocal(Context mActivityCtx, String localListName) {
        local.init(mActivityCtx, localListName);
    }

    /**
     * Parses preferences afresh on each call; lists is left unchanged.
     */
    public List<Wishlist> getLocalLists(Context mActivityCtx, String localListName) {
        return local.parseLists(mActivityCtx, localListName);
    }

    public boolean containsItem(ProductInfo product) {
        return local.containsItem(product);
    }

    /**
     * Clears stored data only; lists and the cache's in-memory items keep their contents.
     */
    public void clearLocal(Context mActivityCtx) {
        local.clearPrefs(mActivityCtx);
    }

    /**
     * Persists the SKU change through the cache, then replaces slot 0 with the re-parsed local
     * list; lists must already hold at least one entry for set to work.
     */
    public void updateDefaultItem(Context mActivityCtx, String oldSku, String newSku, String newSize, String listName) {
        local.updateItem(mActivityCtx, oldSku, newSku, newSize, listName);
        lists.set(0, local.parseLists(mActivityCtx, listName).get(0));
    }

/**
 * Pass-through to createWishList; on success the caller receives the new list's id, and lists is
 * not updated.
 */
public void createItem(Switchable excle,ListCreateRequest listCreateRequest, String locale, String listId, String token, final MessageCallback callback) {

        if (excle.isEnabled())
            remote.createWishList(excle,listCreateRequest,locale, listId, token, new MessageCallback() {

            @Override
            public void onSuccess(String response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(int error) {
                callback.onError(error);
            }

        });
        else {
            callback.onError(1);
        }
        }


/**
 * Pass-through to editWishList; lists is not updated here.
 */
public void editItem(Switchable excle, ListCreateRequest listCreateRequest, String locale, String listId, String clientId, String token, final MessageCallback callback) {

        if (excle.isEnabled())
            remote.editWishList(excle,listCreateRequest,locale, listId, clientId, token, new MessageCallback() {

            @Override
            public void onSuccess(String response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(int error) {
                callback.onError(error);
            }

        });
        else {

            callback.onError(1);
        }
        }


/**
 * Removes productObj from wishlist through the remote call, which drops it from wishlist's
 * products before sending. On success the matching remote entry in lists, searched from index 1,
 * is replaced by the server's copy.
 */
public void updateList(Switchable excle, Wishlist wishlist, Product productObj, String locale, String token, String listId, final WishListCallback callback) {

        if (excle.isEnabled())
            remote.deleteItem(excle, wishlist, productObj, locale, token, listId, new WishListCallback() {

            @Override
            public void onSuccess(List<Wishlist> response) {
                for (int i=1; i<lists.size(); i++) {
                    if (lists.get(i).getId().equals(wishlist.getId())) {
                        lists.set(i, response.get(0));
                        break;
                    }
                }

                callback.onSuccess(response);
            }

            @Override
            public void onError(int error) {
                callback.onError(error);
            }

        });
        else {

            callback.onError(1);
        }
        }


/**
 * Pass-through to deleteWishList; the deleted list stays in lists until loadLists or refreshLists
 * rebuilds it.
 */
public void deleteList(Switchable excle, String clientId, String custToken, String listId, String customerId, final MessageCallback callback) {

        if (excle.isEnabled())
            remote.deleteWishList(excle, clientId, custToken, listId, customerId, new MessageCallback() {

            @Override
            public void onSuccess(String response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(int error) {
                callback.onError(error);
            }

        });
        else {

            callback.onError(1);
        }

        }
        }
