/*
 * Shows a look's products and passes list events to a presenter. onCreate reads the "productIds"
 * argument, or an empty list without it, and builds the presenter; onCreateView sets the title and
 * starts it, and onDestroy detaches it. loadData filters by the joined IDs and asks for the looks,
 * which showLooks copies into the looks list before sizing the shared ShopTheLookHelper and
 * binding a new adapter. A size list touched before its sizes load goes through onOpenItem, which
 * remembers the row so showOptions can swap the loaded product into it.
 */
package com.jd.jdsports.ui.shopthelook;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.cart2.CartManager;
import app.customer.account.CustomerAccount;
import app.customer.account.CustomerManager;
import app.customer.account.TokenStore;
import app.product.ProductInfo;
import app.product.navigation.FilterState;
import app.product.navigation.NavigationRepository;
import app.product.search.ProductRepository;
import app.tracking.core.ClientHeaders;
import app.tracking.core.Switchable;
import app.wishlist.WishListCache;
import app.wishlist.WishListRemote;
import app.wishlist.WishListRepository;
import c.i.a.i.f.catalog.Product;

import com.jd.ifa.R;
import com.jd.jdsports.callbacks.NavigationEvents;
import com.jd.jdsports.ui.list.ShopTheLookRecyclerAdapter;
import com.jd.jdsports.ui.productdetail.activity.ProductDetailActivity;
import com.jd.jdsports.util.AppUtils;

/**
 * Shop the look: a header image and the look's products (arguments "productIds", the parent SKUs;
 * "imageUrl"; "title"), each with a size spinner, add to basket and wish list; "buy the look"
 * adds the chosen size of every product once all are chosen.
 */
public class ShopTheLookFragment extends Fragment implements ShopTheLookContract$View, NavigationEvents {

    /**
     * Only assigned through setPresenter; the presenter built in onCreate is not kept, so it has
     * to call setPresenter before onCreateView uses this field.
     */
    private ShopTheLookPresenter presenter;
    private ArrayList<String> productIds;
    private RecyclerView list;
    private View progress;
    /**
     * Given to the adapter; showOptions replaces entries in place and then notifies the adapter.
     */
    private final List<Product> looks = new ArrayList<>();
    private ShopTheLookRecyclerAdapter adapter;
    /** The product whose sizes were asked for, by its index in the list; -1 for none. */
    private int pendingPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = requireContext();
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // A missing key gives an empty list, so the page size and joins in loadData always have a
        // list to work with.
        productIds = args.getStringArrayList("productIds") != null ? args.getStringArrayList("productIds") : new ArrayList<>();
        new ShopTheLookPresenter(this,
                NavigationRepository.getInstance(ProductRepository.getInstance(context, false), FilterState.getInstance()),
                WishListRepository.getInstance(WishListCache.getInstance(), WishListRemote.getInstance(context)),
                CustomerManager.getInstance(CustomerAccount.getInstance(), TokenStore.getInstance()),
                CartManager.getInstance(), productIds);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_shop_the_look, container, false);
        list = root.findViewById(R.id.shop_the_look_list);
        progress = root.findViewById(R.id.shop_the_look_progress);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        String title = getArguments() != null ? getArguments().getString("title") : null;
        // A "title" argument wins; otherwise the default title string is used.
        presenter.setTitle(title != null ? title : getString(R.string.shop_the_look_title));
        presenter.start();
        return root;
    }

    @Override
    public void onDestroy() {
        // The presenter is detached when the fragment is destroyed, not when its view is.
        presenter.detach();
        super.onDestroy();
    }

    @Override
    public void setPresenter(ShopTheLookContract$Presenter presenter) {
        this.presenter = (ShopTheLookPresenter) presenter;
    }

    @Override
    public Switchable getConnection() {
        return new ClientHeaders(getContext());
    }

    @Override
    public String getMessage(int resId) {
        return AppUtils.getErrorMessage(getContext(), resId);
    }

    /** The look's products: a search by their parent SKUs, one page of them all. */
    @Override
    public void loadData() {
        // One page sized to the ID count holds every product: 3 IDs ask for page 0 of size 3, and
        // with no IDs the size stays at 1.
        presenter.applyFilters("sku=" + presenter.joinProductIds(), 0, Math.max(productIds.size(), 1), new ArrayList<>());
        presenter.loadLooks(getConnection(), productIds);
    }

    @Override
    public void refreshView() {
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
        showMessage(getString(R.string.get_the_look_added));
    }

    @Override
    public void resetView() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void setLoading(boolean loading) {
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setProcessing(boolean processing) {
        setLoading(processing);
    }

    @Override
    public void setTitle(String title) {
        if (getActivity() != null) {
            getActivity().setTitle(title);
        }
    }

    @Override
    public void showAddedItem(ProductInfo productInfo) {
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void showAddedProduct(String productId, Product product) {
        showAddedItem(null);
    }

    @Override
    public void showLooks(List<Product> products) {
        looks.clear();
        looks.addAll(products);
        // The helper is a shared singleton; resizing it to the new product count before the
        // adapter binds clears every choice left from an earlier look.
        ShopTheLookHelper.getInstance().reset(looks.size());
        String imageUrl = getArguments() != null ? getArguments().getString("imageUrl") : null;
        adapter = new ShopTheLookRecyclerAdapter(getContext(), this, imageUrl, looks);
        list.setAdapter(adapter);
    }

    @Override
    public void showMessage(String message) {
        if (getContext() != null && message != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /** The sizes of a product whose sizes were not loaded yet replace it in the list. */
    @Override
    public void showOptions(String[] optionTitles, boolean[] stockStatus, String[] ids, Product product) {
        // The bounds check drops replies when no row is waiting (-1) or the list has shrunk;
        // resetting to -1 means only the first reply replaces a row. Only the product is used
        // here.
        if (pendingPosition >= 0 && pendingPosition < looks.size()) {
            looks.set(pendingPosition, product);
            pendingPosition = -1;
            // A waiting row inside looks means showLooks has run, so adapter is set.
            adapter.notifyDataSetChanged();
        }
    }

    /** Wish list: the sizes; the chosen one is saved to the list on this device. */
    @Override
    public void showProductOptions(Product product, String[] optionTitles) {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.live_search_choose_size)
                .setItems(optionTitles, (d, which) -> presenter.addLookToCart(1, null, product, optionTitles[which]))
                .show();
    }

    @Override
    public void showProgress() {
        setLoading(true);
    }

    @Override
    public void updateCartCount(int itemCount) {
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    // ---- the list's events ----

    /** The header image failed to load: the look can't be shown. */
    @Override
    public void onBack() {
        if (getActivity() != null) {
            // The host handles back, which normally leaves this screen.
            getActivity().onBackPressed();
        }
    }

    /** "Buy the look": every product's chosen size. */
    @Override
    public void onClose() {
        // The stock check and the adding are done by the presenter.
        presenter.checkStockAndAdd();
    }

    /** A product image: its product page. */
    @Override
    public void onOpenCategory(String sku) {
        Intent intent = new Intent(getContext(), ProductDetailActivity.class);
        intent.putExtra("sku", sku);
        startActivity(intent);
    }

    /** A size list touched before its sizes are loaded. */
    @Override
    public void onOpenItem(int position, String sku, String extra) {
        // A second touch before the reply overwrites this, so the reply then replaces the later
        // row.
        pendingPosition = position;
        presenter.loadLookDetails(sku, false);
    }

    @Override
    public void onOpenLink(String link) {
    }

    @Override
    public void onOpenPage(String page) {
    }

    /** The wish list button of a product. */
    @Override
    public void onOpenResult(int position, String sku) {
        // The wish list button loads the product with useCache false.
        presenter.loadLook(sku, false);
    }

    @Override
    public void onShowMessage(String message) {
        showMessage(message);
    }

    @Override
    public void onAddToBasket(String variant) {
        // The variant goes in as the product ID with no tracking data; whether to track comes from
        // the session check.
        presenter.addProductToBag(variant, null, AppUtils.getTracker().hasValidSession(getContext()));
    }
}
