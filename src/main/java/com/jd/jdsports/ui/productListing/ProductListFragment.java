/*
 * Shows a two-column grid of products for a category, keyword or brand search, with load more on
 * scroll, pull to refresh, sort, facet filters, quick-refine chips, quick buy and add to wishlist.
 * onCreate builds the presenter, which hands itself back through setPresenter, and turns the
 * arguments into presenter settings. onViewCreated wires the views and starts the first load. From
 * then on the presenter drives the screen through the View callbacks, and the busy and
 * loadMoreEnabled flags it sets gate the scroll-triggered page loads. Sort options arrive through
 * showFilters, while the filter dialog reads facet groups from the shared navigation repository
 * when it opens.
 */
package com.jd.jdsports.ui.productListing;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import analytics.taggstar.TaggStarRemoteRepository;
import analytics.taggstar.VisitTracker;
import app.cart2.CartManager;
import app.customer.account.CustomerAccount;
import app.customer.account.CustomerManager;
import app.customer.account.TokenStore;
import app.product.ProductInfo;
import app.product.navigation.FilterState;
import app.product.navigation.NavigationRepository;
import app.product.search.ProductRepository;
import app.search.facet.FacetValue;
import app.search.facet.SearchFacet;
import app.tracking.core.ClientHeaders;
import app.tracking.core.Switchable;
import app.wishlist.WishListCache;
import app.wishlist.WishListRemote;
import app.wishlist.WishListRepository;
import c.i.a.i.f.catalog.Product;

import com.jd.ifa.R;
import com.jd.jdsports.callbacks.ItemCallback;
import com.jd.jdsports.ui.list.FacetValueListAdapter;
import com.jd.jdsports.ui.productdetail.activity.ProductDetailActivity;
import com.jd.jdsports.ui.productdetail.materialsizedialog.MaterialSizeDialog;
import com.jd.jdsports.ui.productdetail.materialsizedialog.MaterialSizeDialogBuilder;
import com.jd.jdsports.util.AppUtils;
import com.privirio.meshcommercesdk.model.navigation.ProductFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * The product list (PLP): a grid of products with pull to refresh and load more, a sort button, a
 * filter button with the facet dialog, quick-refine chips, quick buy (size choice, then the
 * basket) and add to wishlist. Arguments, as its callers put them: "target" (category id),
 * "filterList" (ProductFilter list), "search" and "keyword" (URL-encoded term), "userSearch"
 * (the term as typed, shown as title), "webUrl", "controlsEnabled" (false for a keyword search,
 * which goes by keyword) and "brandname" (true: "search" is a brand name, listed by the brand
 * filter). The presenter pairs setGridMode(true)/setGridMode(false) around each request, so here it
 * shows and hides the loading indicator; showTitle carries its messages and getSortName looks
 * them up (a string resource id or an error code).
 */
public class ProductListFragment extends Fragment implements ProductListContract$View {

    /**
     * Number of products requested per page, given to the presenter in applyArguments.
     */
    static final int PAGE_SIZE = 24;

    private ProductListContract$Presenter presenter;
    private NavigationRepository listRepository;
    private VisitTracker visitTracker;
    private ProductListAdapter adapter;
    private RecyclerView productList;
    private SwipeRefreshLayout swipeRefresh;
    private View loadingView;
    private TextView headerText;
    private TextView pageCountText;
    private TextView noResultsText;
    private View sortButton;
    private View filterButton;
    private View retryButton;
    private RecyclerView quickRefineList;
    /**
     * Sort choices as last sent by showFilters; the list stays empty until then, and while it is
     * empty the sort button does nothing.
     */
    private List<FacetValue> sortOptions = new ArrayList<>();
    private boolean loadMoreEnabled;
    /**
     * Set by the presenter through setBusy; while true, scrolling does not start a load more.
     */
    private boolean busy;
    /**
     * When false, the adapter's onItemChanged callback is ignored.
     */
    private boolean wishlistEnabled = true;
    private String title;
    private MaterialSizeDialog sizeDialog;

    @Override
    public void setPresenter(ProductListContract$Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = requireContext();
        listRepository = NavigationRepository.getInstance(ProductRepository.getInstance(context, false), FilterState.getInstance());
        visitTracker = VisitTracker.Companion.getInstance(TaggStarRemoteRepository.Companion.getInstance());
        // setPresenter may already have run; only when it has not is a presenter built here, and
        // that presenter must call setPresenter because applyArguments uses the field right away.
        if (presenter == null) {
            new ProductListPresenter(this, listRepository,
                    WishListRepository.getInstance(WishListCache.getInstance(), WishListRemote.getInstance(context)),
                    visitTracker, CartManager.getInstance(),
                    CustomerManager.getInstance(CustomerAccount.getInstance(), TokenStore.getInstance()));
        }
        // Missing arguments are treated as an empty bundle, which gives a category search with no
        // category, no term and no filters.
        applyArguments(getArguments() != null ? getArguments() : new Bundle());
    }

    /** Turns the caller's arguments into the search the presenter runs. */
    private void applyArguments(Bundle args) {
        String target = args.getString("target");
        String search = args.getString("search");
        // Defaults to true, so only a caller that passes false gets a keyword search.
        boolean controlsEnabled = args.getBoolean("controlsEnabled", true);
        List<ProductFilter> filters = args.getParcelableArrayList("filterList");
        if (filters == null) {
            filters = new ArrayList<>();
        }
        // A brand search becomes a brand filter whose value is the search text. search is cleared
        // so it is not also used as the category id below, and the brand name becomes the title.
        if (args.getBoolean("brandname", false) && search != null) {
            filters.add(new ProductFilter(null, "brand", null, search, false));
            title = search;
            search = null;
        } else if (args.getString("userSearch") != null) {
            title = args.getString("userSearch");
        }
        presenter.setFilters(filters);
        presenter.setPageSize(PAGE_SIZE);
        // Keyword search: the keyword is the search term and there is no category. Otherwise the
        // category id is "target", falling back to "search": with no target and search "abc", the
        // category id is "abc".
        if (!controlsEnabled) {
            presenter.setSearchTerm(args.getString("keyword"));
            presenter.setCategoryId(null);
        } else {
            presenter.setSearchTerm(null);
            presenter.setCategoryId(target != null ? target : search);
        }
        // Each new set of arguments starts at the first page.
        presenter.setPage(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        productList = view.findViewById(R.id.product_list);
        swipeRefresh = view.findViewById(R.id.product_list_swipe_refresh);
        loadingView = view.findViewById(R.id.product_list_loading);
        headerText = view.findViewById(R.id.product_list_header);
        pageCountText = view.findViewById(R.id.product_list_page_count);
        noResultsText = view.findViewById(R.id.product_list_no_results);
        sortButton = view.findViewById(R.id.product_list_sort_button);
        filterButton = view.findViewById(R.id.product_list_filter_button);
        retryButton = view.findViewById(R.id.product_list_retry_button);
        quickRefineList = view.findViewById(R.id.product_list_quick_refine);
        quickRefineList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        // Same default as applyArguments: with no arguments, the controls are shown.
        boolean controlsEnabled = getArguments() == null || getArguments().getBoolean("controlsEnabled", true);
        sortButton.setVisibility(controlsEnabled ? View.VISIBLE : View.GONE);
        filterButton.setVisibility(controlsEnabled ? View.VISIBLE : View.GONE);
        sortButton.setOnClickListener(v -> openSortChoice());
        filterButton.setOnClickListener(v -> showFilterDialog());
        retryButton.setOnClickListener(v -> reload());

        // Two columns, matching the adapter's two-column mode below.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        productList.setLayoutManager(layoutManager);
        // title is the one set by applyArguments, since onCreate runs before this.
        adapter = new ProductListAdapter((AppCompatActivity) requireActivity(), new ArrayList<>(), title,
                new ItemCallback() {
                    @Override
                    public void onItemAdded(int position, String value) {
                        presenter.loadFacetValues(value, false);
                    }

                    @Override
                    public void onItemChanged(int position, String value) {
                        // Ignored while the presenter has turned wishlist actions off through
                        // setWishlistEnabled.
                        if (wishlistEnabled) {
                            presenter.loadFilterOptions(value, false);
                        }
                    }

                    @Override
                    public void onItemResult(int position, Product product) {
                        // The position and the screen title go to the presenter along with the
                        // product.
                        presenter.showProductDetail(position, product, title);
                    }
                }, ProductListAdapter.GRID_TWO_COLUMN_MODE, visitTracker);
        productList.setAdapter(adapter);
        productList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Load more fires only on a downward scroll while the presenter allows it, is not
                // busy and has more pages, and once the last visible item is within four of the
                // end: with 24 items, from position 20.
                if (dy > 0 && loadMoreEnabled && !busy && presenter.hasMorePages()
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 4) {
                    // Cleared at once so further scroll events do not send the same request again;
                    // the presenter re-enables it through setLoadMoreEnabled.
                    loadMoreEnabled = false;
                    // loadExtraItems true marks this as a load-more request rather than a
                    // first-page load.
                    presenter.loadProducts(getUserSession(), true, false);
                }
            }
        });
        swipeRefresh.setOnRefreshListener(this::reload);

        // Brand and typed searches set the activity title; a category with no title leaves the
        // title as it is.
        if (title != null && getActivity() != null) {
            getActivity().setTitle(title);
        }
        // First load, started only after every view the callbacks touch has been found.
        presenter.loadProducts(getUserSession(), false, false);
    }

    /** Loads the list again from its first page. */
    private void reload() {
        // Hides the retry button before the list loads again from page 0.
        retryButton.setVisibility(View.GONE);
        presenter.setPage(0);
        presenter.loadProducts(getUserSession(), false, false);
    }

    /** The sort choice: the server's sort options; picking one reloads from the first page. */
    private void openSortChoice() {
        // No sort options have arrived through showFilters yet, so there is nothing to offer.
        if (sortOptions.isEmpty()) {
            return;
        }
        String[] names = new String[sortOptions.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = sortOptions.get(i).getDisplayName();
        }
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.product_list_sort_title)
                .setSingleChoiceItems(names, presenter.findSelectedIndex(sortOptions), (dialog, which) -> {
                    dialog.dismiss();
                    presenter.selectPage(which);
                    presenter.loadProducts(getUserSession(), false, false);
                })
                .show();
    }

    /** Applies the facet values the user toggled and reloads from the first page. */
    private void applyFacets() {
        // Resets the presenter's filters, then reloads from page 0.
        presenter.clearFilters();
        presenter.setPage(0);
        presenter.loadProducts(getUserSession(), false, false);
    }

    @Override
    public void showEmptyMessage() {
        // Confirms the add to basket with a short toast.
        Toast.makeText(getContext(), R.string.product_list_added_to_basket, Toast.LENGTH_SHORT).show();
        // the toolbar's basket count is redrawn, as after an add on the product page
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void showPromotion(String promoText, int iconResource) {
        if (headerText != null) {
            headerText.setText(promoText);
            // Null or empty text hides the header instead of leaving a blank line.
            headerText.setVisibility(promoText == null || promoText.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void showProducts(List<Product> products) {
        if (adapter != null) {
            noResultsText.setVisibility(View.GONE);
            // Adds to the products already shown; resetScroll is what empties the adapter for a
            // fresh list.
            adapter.appendProducts(products);
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(refreshing);
        }
    }

    @Override
    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    @Override
    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setTitleRes(int resId) {
        // the presenter passes the basket's item count: the toolbar's basket is redrawn
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void showPageCount(int pageNumber, int pageCount) {
        // the social-proof reply that calls this may come after the user has left the list
        if (pageCountText != null && isAdded()) {
            // The text is built from the adapter's item count and the presenter's total: with 48
            // products shown out of 130 found, the resource is formatted with 48 and 130.
            pageCountText.setText(getString(R.string.product_list_page_count, adapter.getItemCount(), presenter.getTotalCount()));
        }
    }

    @Override
    public void resetScroll() {
        if (adapter != null) {
            // Drops every product and jumps back to the top, so the next showProducts starts a
            // fresh list.
            adapter.clearProducts();
            productList.scrollToPosition(0);
        }
    }

    @Override
    public void setGridMode(boolean oneColumnMode) {
        // Views are null until onViewCreated, so presenter calls made before then are ignored; the
        // other view callbacks guard the same way.
        if (loadingView != null) {
            loadingView.setVisibility(oneColumnMode ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setSortEnabled(boolean sortEnabled) {
        if (sortButton != null) {
            sortButton.setEnabled(sortEnabled);
        }
    }

    @Override
    public void setPullToRefresh(boolean pullToRefresh) {
        // Pull-to-refresh state is shown only as the swipe spinner.
        setRefreshing(pullToRefresh);
    }

    @Override
    public void showFilters(List<FacetValue> facetValues) {
        // A null list is stored as an empty one so openSortChoice can test isEmpty.
        sortOptions = facetValues != null ? facetValues : new ArrayList<>();
    }

    @Override
    public void setWishlistEnabled(boolean wishlistEnabled) {
        this.wishlistEnabled = wishlistEnabled;
    }

    @Override
    public void showSortDialog() {
        // The button reappears only where controls are enabled, so a keyword search never shows
        // it.
        if (sortButton != null && (getArguments() == null || getArguments().getBoolean("controlsEnabled", true))) {
            sortButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideSortDialog() {
        if (sortButton != null) {
            sortButton.setVisibility(View.GONE);
        }
    }

    @Override
    public String getSortName(int pos) {
        // Without a context neither lookup can run, so an empty name is returned, for example
        // after the fragment is detached.
        if (getContext() == null) {
            return "";
        }
        // resource ids are large; anything else is one of the app's error codes
        if ((pos >>> 24) != 0) {
            // Reached only when the top byte is set: an app resource id such as 0x7f120045 shifts
            // to 0x7f, while an error code such as 404 shifts to 0 and goes to AppUtils.
            return getString(pos);
        }
        return AppUtils.getErrorMessage(getContext(), pos);
    }

    @Override
    public void appendProducts(List<Product> products) {
        showProducts(products);
    }

    /** The facet dialog: each facet's values as toggles; Apply reloads with the chosen ones. */
    @Override
    public void showFilterDialog() {
        // Groups come from the shared navigation repository, not from the presenter; with no
        // groups or no context, no dialog opens.
        List<SearchFacet> groups = listRepository.getFilterGroups();
        if (getContext() == null || groups.isEmpty()) {
            return;
        }
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        for (SearchFacet group : groups) {
            TextView name = new TextView(getContext());
            name.setText(group.getDisplayName());
            content.addView(name);
            RecyclerView values = new RecyclerView(getContext());
            values.setLayoutManager(new LinearLayoutManager(getContext()));
            // Each group's values get their own list, and the group's exclusive flag is passed to
            // the adapter with them.
            values.setAdapter(new FacetValueListAdapter(group.getValues(), group.getIsExclusive()));
            content.addView(values);
        }
        android.widget.ScrollView scroll = new android.widget.ScrollView(getContext());
        scroll.addView(content);
        // Apply reloads through applyFacets; Cancel only closes the dialog.
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.product_list_filter_title)
                .setView(scroll)
                .setPositiveButton(R.string.product_list_filter_apply, (dialog, which) -> applyFacets())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void clearFilters() {
        // Deselects every value of every facet group the repository holds.
        for (SearchFacet group : listRepository.getFilterGroups()) {
            for (FacetValue value : group.getValues()) {
                value.setSelected(false);
            }
        }
    }

    /** Quick buy: the sizes (out of stock ones marked); the chosen size goes to the basket. */
    @Override
    public void showVariantDialog(String[] variantsForDialog, boolean[] checkedVariants, String[] allVariants, Product product) {
        String[] labels = new String[variantsForDialog.length];
        for (int i = 0; i < labels.length; i++) {
            // The three arrays are read by the same index; out-of-stock sizes get the out-of-stock
            // label.
            labels[i] = checkedVariants[i] ? variantsForDialog[i]
                    : getString(R.string.product_list_size_out_of_stock, variantsForDialog[i]);
        }
        new AlertDialog.Builder(getContext())
                .setTitle(product.getName())
                .setItems(labels, (dialog, which) -> {
                    // Out-of-stock sizes stay tappable but only show a message; an in-stock tap
                    // sends that size's entry from allVariants as the product id and its label as
                    // the size.
                    if (checkedVariants[which]) {
                        presenter.addToBasket(allVariants[which], variantsForDialog[which], product, false);
                    } else {
                        showTitle(getString(R.string.product_list_size_out_of_stock, variantsForDialog[which]));
                    }
                })
                .show();
    }

    /** Opens the product page of the SKU. */
    @Override
    public void showAddToBag(String size, int quantity, Product product) {
        Intent intent = new Intent(getContext(), ProductDetailActivity.class);
        // The first argument goes out as the product page's "sku" extra; quantity and product are
        // not sent.
        intent.putExtra("sku", size);
        startActivity(intent);
    }

    @Override
    public void onProductChosen(String displayColour, Product product) {
        // A colour change redraws the whole grid.
        notifyDataChanged();
    }

    /**
     * Wishlist: the sizes and the lists to pick from (the on-device one, then a signed-in
     * customer's); the chosen size goes to the list picked.
     */
    @Override
    public void showVariantPicker(Product product, String[] fullVariants) {
        // The dialog is kept in sizeDialog so its own listener can dismiss it.
        sizeDialog = new MaterialSizeDialogBuilder()
                .setContext(requireActivity())
                .setMode(1)
                .setSizes(fullVariants)
                .setTitle(getString(R.string.product_list_wishlist_size_title))
                .setProduct(product)
                .setWishlistItems(WishListRepository.getInstance(WishListCache.getInstance(), WishListRemote.getInstance(getContext()))
                        .getLocalLists(getContext(), getString(R.string.wish_list_on_device_name)))
                .setListener((which, wishlist) -> {
                    sizeDialog.dismiss(false);
                    // A quantity of 1 of the chosen size goes to the picked wishlist through
                    // submitAddToCart.
                    presenter.submitAddToCart(1, wishlist, product, fullVariants[which]);
                })
                .build(null);
        sizeDialog.show(null);
    }

    @Override
    public void showNoResults() {
        if (noResultsText != null) {
            noResultsText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideKeyboard() {
        // Without a view there is no window token, so nothing is done.
        if (getView() != null) {
            InputMethodManager manager = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    @Override
    public void showSearchFilters(ProductInfo productInfo) {
        notifyDataChanged();
    }

    @Override
    public void showError(String message) {
        // Errors are shown as toasts through showTitle.
        showTitle(message);
    }

    @Override
    public void showMessage(String title, String message, String buttonText) {
        new AlertDialog.Builder(getContext()).setTitle(title).setMessage(message).setPositiveButton(buttonText, null).show();
    }

    @Override
    public void showRetry() {
        if (retryButton != null) {
            retryButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoading() {
        setGridMode(true);
    }

    @Override
    public Switchable getUserSession() {
        // Fresh client headers are built from the current context for each request.
        return new ClientHeaders(getContext());
    }

    @Override
    public void setFilterVisible(boolean visible) {
        // Ignored when controls are disabled, so a keyword search keeps the filter button hidden.
        if (filterButton != null && (getArguments() == null || getArguments().getBoolean("controlsEnabled", true))) {
            filterButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** The quick-refine chips of the facet marked quickRefine; a tap reloads with it. */
    @Override
    public void showFacets(SearchFacet searchFacet) {
        if (quickRefineList != null) {
            // A chip tap reloads through applyFacets, the same path as the filter dialog's Apply.
            quickRefineList.setAdapter(new QuickRefineAdapter(getContext(), searchFacet, this::applyFacets));
            quickRefineList.setVisibility(View.VISIBLE);
        }
    }

    /** After an add to the basket: the basket's item count. */
    @Override
    public void showSizeGuide(Product product, String category, CartManager basketManager) {
        // Hides the loading indicator before reporting the basket count from the cart manager.
        setGridMode(false);
        showTitle(getString(R.string.product_list_basket_count, basketManager.getContentsCount()));
    }

    @Override
    public void showTitle(String title) {
        // Null or empty text is dropped before the indicator is hidden, so an empty message or
        // error leaves the loading view as it was.
        if (getContext() != null && title != null && !title.isEmpty()) {
            setGridMode(false);
            Toast.makeText(getContext(), title, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showCustomisation(String productId, String selectedSize, String imageUrl) {
        setGridMode(false);
        // Opens the product page with the product id; showAddToBag does not use the quantity or
        // product.
        showAddToBag(productId, -1, null);
    }
}
