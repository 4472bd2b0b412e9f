/*
 * Shows one wishlist's items and forwards row actions to the presenter, which answers through the
 * view methods: showWishList, setEmptyState, setLoading, messages, errors, cart count and title. A
 * null "wishListId" means the list kept on the device, and a non-null one means a customer's list;
 * removing an item takes a different path for each. The wishList field holds the last list the
 * presenter showed, and onRemove works from it. Requests for a size go up to the host
 * FragmentCallback: the parent fragment if it is one, else the activity.
 */
package com.jd.jdsports.ui.wishlist.wishlistdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppEnvironment;
import app.share.list.ProductItem;
import app.share.list.Wishlist;
import c.i.a.i.f.catalog.Product;

import com.jd.ifa.R;
import com.jd.jdsports.appsettings.FasciaConfig;
import com.jd.jdsports.ui.wishlist.FragmentCallback;
import com.jd.jdsports.util.AppUtils;

/**
 * One wishlist (argument "wishListId"; none for the on-device list): its items, each with "add to
 * basket" (which asks the host for a size when needed) and "remove". While loading, an overlay
 * stops touches (WishListFragment$1).
 */
public class WishListFragment extends Fragment implements WishListContract$View, WishListAdapter.ItemListener {
    /**
     * Must be set before onViewCreated, which calls it straight away.
     */
    private WishListContract$Presenter presenter;
    /**
     * The last list passed to showWishList; null until then.
     */
    private Wishlist wishList;
    private String wishListId;
    private WishListAdapter adapter;
    private TextView titleView;
    private TextView emptyView;
    private TextView cartCountView;
    private View listView;
    private View loadingView;

    @Override
    public void setPresenter(WishListContract$Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The parent fragment wins over the activity; the result is null when neither implements
     * FragmentCallback, and callers then do nothing.
     */
    private FragmentCallback host() {
        if (getParentFragment() instanceof FragmentCallback) {
            return (FragmentCallback) getParentFragment();
        }
        return getActivity() instanceof FragmentCallback ? (FragmentCallback) getActivity() : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wishlist_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.wishlist_detail_title);
        emptyView = view.findViewById(R.id.wishlist_empty);
        cartCountView = view.findViewById(R.id.wishlist_cart_count);
        loadingView = view.findViewById(R.id.wishlist_loading);
        loadingView.setOnTouchListener(new WishListFragment$1(this));
        RecyclerView recyclerView = view.findViewById(R.id.wishlist_items);
        listView = recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new WishListAdapter(this);
        recyclerView.setAdapter(adapter);
        // Null when there are no arguments or no id, which selects the on-device list.
        wishListId = getArguments() != null ? getArguments().getString("wishListId") : null;
        // The views are looked up before the presenter starts, because its callbacks use them.
        presenter.start();
        presenter.loadWishList(wishListId);
    }

    @Override
    public void onAddToBasket(Product product) {
        // The third argument is whether the tracker has a valid session for this context.
        presenter.addProduct(product, wishListId, AppUtils.getTracker().hasValidSession(getContext()));
    }

    @Override
    public void onRemove(Product product) {
        // On-device list: removeItems works on the list's products, then the rows are refilled
        // from that same list, so they show whatever removeItems left in it. Customer's list: the
        // presenter gets the store, customer id and app id, and the rows change only when it calls
        // showWishList again.
        if (wishListId == null) {
            presenter.removeItems(getContext(), product, wishList.getProducts());
            adapter.setItems(wishList.getProducts());
        } else {
            presenter.fetchWishListDetails(getContext(), wishList, product, FasciaConfig.getInstance().getStore(),
                    AppUtils.getTracker().getCustomerId(getContext()), AppEnvironment.getInstance().getAppId());
        }
    }

    @Override
    public void showWishList(Wishlist wishList) {
        this.wishList = wishList;
        setEmptyState(false);
        adapter.setItems(wishList.getProducts());
    }

    @Override
    public void setEmptyState(boolean isEmpty) {
        if (isEmpty) {
            // Clearing the rows keeps old items out of view until showWishList fills the list
            // again.
            adapter.setItems(java.util.Collections.<ProductItem>emptyList());
        }
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        listView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setLoading(boolean isLoading) {
        // Null before onViewCreated, so calls that arrive earlier are ignored.
        if (loadingView != null) {
            loadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showSizeSelector(String[] sizes, boolean[] inStock, String[] values, Product product, String wishListId) {
        // Without a host, no size picker is shown.
        if (host() != null) {
            host().showSizeSelector(sizes, inStock, values, product, wishListId);
        }
    }

    @Override
    public void showMessage(String message) {
        // getContext is null once the fragment is detached, so messages that arrive after that are
        // dropped.
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The presenter sends either a string resource id (already resolved from an error code) or a
     * bare error code.
     */
    @Override
    public void showErrorCode(int code) {
        if (getContext() != null) {
            // App resource ids carry 0x7f in their top byte. For example, 0x7f120034 >>> 24 is
            // 0x7f, so that id is shown as it is; a code such as 404 >>> 24 is 0, so AppUtils
            // first maps it to a string.
            int resId = (code >>> 24) == 0x7f ? code : AppUtils.getErrorStringResId(code);
            Toast.makeText(getContext(), resId, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void setCartCount(int count) {
        if (cartCountView != null) {
            // count both picks the plural form and fills in the number; in English, 1 takes the
            // "one" form and 3 takes "other".
            cartCountView.setText(getResources().getQuantityString(R.plurals.wishstore_basket_count, count, count));
        }
    }

    @Override
    public void showAddedSuccess() {
        showMessage(getString(R.string.wishstore_added_to_basket));
    }

    @Override
    public void hideRefresh() {
        setLoading(false);
    }

    @Override
    public void setTitle(String wishListTitle) {
        titleView.setText(wishListTitle);
    }

    @Override
    public void showError() {
        // The not-found text is set first, then the empty state clears the rows and shows it.
        emptyView.setText(R.string.wishstore_list_not_found);
        setEmptyState(true);
    }
}
