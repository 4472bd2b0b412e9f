/*
 * Drives the wishlists home screen: it loads the customer's lists through WishListRepository and
 * reports loading, the lists or an error code to the view. Create, edit and delete each show
 * loading and send the request with the same store, customer id and channel as a load. On success
 * each of them reloads from the server rather than the cache, so the view ends up showing what the
 * server now holds. Sharing makes no remote call. The constructor registers the presenter with the
 * view.
 */
package com.jd.jdsports.ui.wishlist.wishlisthome;

import android.content.Context;

import app.config.AppEnvironment;
import app.share.list.ListCreateRequest;
import app.share.list.Wishlist;
import app.tracking.core.ClientHeaders;
import app.wishlist.MessageCallback;
import app.wishlist.WishListCallback;
import app.wishlist.WishListRepository;

import com.jd.ifa.R;
import com.jd.jdsports.appsettings.FasciaConfig;
import com.jd.jdsports.util.AppUtils;

import java.util.List;

/**
 * Presenter for the wishlists home. The customer's lists are read and changed only while a
 * session is valid; the on-device list is always shown first. Remote calls take store, customer
 * and channel in the positions WishListRepository hands them to WishListService.
 */
public class WishListHomePresenter implements WishListHomeContract$Presenter {
    private final WishListHomeContract$View view;
    private final WishListRepository repository;

    public WishListHomePresenter(WishListHomeContract$View view, WishListRepository repository) {
        this.view = view;
        this.repository = repository;
        // Hands this presenter to the view so that the view's actions can call back into it.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // The first load may be served from the repository's cache; reloads after a change pass
        // false.
        loadLists(true);
    }

    /** The signed-in customer's id, or null without a valid session. */
    private String customerId(Context context) {
        return AppUtils.getTracker().hasValidSession(context) ? AppUtils.getTracker().getCustomerId(context) : null;
    }

    private static String store() {
        return FasciaConfig.getInstance().getStore();
    }

    private static String channel() {
        return AppEnvironment.getInstance().getAppId();
    }

    @Override
    public void loadLists(boolean fromCache) {
        Context context = view.getContext();
        String customerId = customerId(context);
        // The signed-in state follows customerId, so with no valid session (null) the view is
        // switched to signed-out before the load starts.
        view.setSignedIn(customerId != null);
        view.setLoading(true);
        // The on-device list's display name comes from string resources and is handed to the
        // repository with the rest of the request; fromCache decides whether cached lists may be
        // returned.
        repository.loadLists(new ClientHeaders(context), context, store(), customerId, channel(),
                context.getString(R.string.wish_list_on_device_name), fromCache, new WishListCallback() {
                    @Override
                    public void onSuccess(List<Wishlist> lists) {
                        // Loading is cleared on both outcomes, here and in onError, so the
                        // indicator does not stay up.
                        view.setLoading(false);
                        view.showLists(lists);
                    }

                    @Override
                    public void onError(int error) {
                        view.setLoading(false);
                        view.showErrorCode(error);
                    }
                });
    }

    /** Reloads the lists from the server after a change, or shows the change's error. */
    private MessageCallback reloadAfter() {
        return new MessageCallback() {
            @Override
            public void onSuccess(String message) {
                // Loading is left on here: loadLists(false) sets it again and clears it only when
                // the fresh lists or an error arrive. The message text is not used.
                loadLists(false);
            }

            @Override
            public void onError(int error) {
                view.setLoading(false);
                view.showErrorCode(error);
            }
        };
    }

    @Override
    public void createList(String label, boolean isPublic) {
        Context context = view.getContext();
        view.setLoading(true);
        // customerId is read again for each change, so a session that lapsed since the load passes
        // null as is.
        repository.createItem(new ClientHeaders(context), new ListCreateRequest(label, isPublic), store(),
                customerId(context), channel(), reloadAfter());
    }

    @Override
    public void editList(Wishlist list, String label, boolean isPublic) {
        Context context = view.getContext();
        view.setLoading(true);
        repository.editItem(new ClientHeaders(context), new ListCreateRequest(label, isPublic), list.getId(), store(),
                customerId(context), channel(), reloadAfter());
    }

    @Override
    public void deleteList(Wishlist list) {
        Context context = view.getContext();
        view.setLoading(true);
        repository.deleteList(new ClientHeaders(context), list.getId(), store(), customerId(context), channel(), reloadAfter());
    }

    @Override
    public void shareList(Wishlist list) {
        // Uses only the list's own name and shared URL; no repository call is made.
        view.shareList(list.getName(), list.getSharedUrl());
    }
}
