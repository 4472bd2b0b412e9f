/*
 * Runs a search screen through a presenter that the fragment builds in onCreate and starts in
 * onCreateView, once every view is found. Typing non-blank text asks the presenter for
 * suggestions, which replace the start content; clearing the box brings that content back.
 * Keywords from suggestions, trending terms or the keyboard's search key are saved to the search
 * store and open a product list in the host activity, and products open the product detail screen.
 * Size dialogs for wish list and quick buy pass the picked row back to the presenter, and a single
 * dialog field lets hideDialog close the latest one.
 */
package com.jd.jdsports.ui.search;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.config.UserSession;
import app.product.ProductInfo;
import app.product.navigation.FilterState;
import app.product.navigation.NavigationRepository;
import app.product.search.ProductRepository;
import app.recentlyviewed.RecentlyViewedManager;
import app.search.LiveSearchApi;
import app.search.RecentlyViewedStore;
import app.search.SearchRepository;
import app.search2.SearchProduct;
import app.search2.SearchTerm;
import app.tracking.core.ClientHeaders;
import app.tracking.core.Switchable;
import app.wishlist.WishListCache;
import app.wishlist.WishListRemote;
import app.wishlist.WishListRepository;
import c.i.a.i.f.catalog.Product;

import com.jd.ifa.R;
import com.jd.jdsports.ui.MainActivity;
import com.jd.jdsports.ui.list.LiveSearchAdapter;
import com.jd.jdsports.ui.list.SearchButtonGridAdapter;
import com.jd.jdsports.ui.list.SearchRecentlyViewedAdapter;
import com.jd.jdsports.ui.productListing.ProductListFragment;
import com.jd.jdsports.ui.productdetail.activity.ProductDetailActivity;
import com.jd.jdsports.util.AppUtils;

/**
 * Live search: as the user types, keyword and product suggestions; before that, trending
 * searches, the search history and recently viewed products with quick buy and wish list.
 * Submitting a keyword saves it to the history and opens the product list for it.
 */
public class LiveSearchFragment extends Fragment implements LiveSearchContract$View {

    /**
     * Assigned directly in onCreate; setPresenter casts to this concrete class, so a presenter of
     * any other type passed there throws ClassCastException.
     */
    private LiveSearchPresenter presenter;
    private EditText searchField;
    private View progress;
    private RecyclerView suggestionsList;
    private View startContent;
    private RecyclerView trendingList;
    private View historySection;
    private RecyclerView historyList;
    private View recentSection;
    private RecyclerView recentList;
    /**
     * Holds only the newest size dialog; each new dialog replaces the reference, and hideDialog
     * acts on that one.
     */
    private AlertDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = requireContext();
        presenter = new LiveSearchPresenter(this,
                SearchRepository.getInstance(LiveSearchApi.getInstance(UserSession.getInstance()), RecentlyViewedStore.getInstance()),
                RecentlyViewedManager.getInstance(app.recentlyviewed.RecentlyViewedStore.getInstance()),
                NavigationRepository.getInstance(ProductRepository.getInstance(context, false), FilterState.getInstance()),
                WishListRepository.getInstance(WishListCache.getInstance(), WishListRemote.getInstance(context)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_live_search, container, false);
        searchField = root.findViewById(R.id.live_search_field);
        progress = root.findViewById(R.id.live_search_progress);
        suggestionsList = root.findViewById(R.id.live_search_suggestions);
        startContent = root.findViewById(R.id.live_search_start);
        trendingList = root.findViewById(R.id.live_search_trending);
        historySection = root.findViewById(R.id.live_search_history_section);
        historyList = root.findViewById(R.id.live_search_history);
        recentSection = root.findViewById(R.id.live_search_recent_section);
        recentList = root.findViewById(R.id.live_search_recent);
        // start is called only after all the view fields are assigned, so presenter callbacks that
        // touch them find views, not null.
        presenter.start();
        return root;
    }

    @Override
    public void setPresenter(LiveSearchContract$Presenter presenter) {
        this.presenter = (LiveSearchPresenter) presenter;
    }

    @Override
    public void initViews() {
        suggestionsList.setLayoutManager(new LinearLayoutManager(getContext()));
        trendingList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        historyList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recentList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so a box holding only spaces counts as empty: the start content returns
                // and no request is made.
                String query = s.toString().trim();
                if (query.isEmpty()) {
                    suggestionsList.setVisibility(View.GONE);
                    startContent.setVisibility(View.VISIBLE);
                } else {
                    // Every edit that leaves text sends a request; showSearchSuggestions is what
                    // hides the start content and shows the list.
                    presenter.loadSearchSuggestions(getSession(), query);
                }
            }
        });
        searchField.setOnEditorActionListener((v, actionId, event) -> {
            // Only a non-blank trimmed query opens a search; returning false in every other case
            // leaves the action to the editor's default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH && !getSearchQuery().isEmpty()) {
                openSearch(getSearchQuery());
                return true;
            }
            return false;
        });
        setSuggestionsLoading(true);
        presenter.loadFilterOptions(getSession());
        presenter.loadHistory();
        presenter.loadCartItems(true);
    }

    /** Saves the keyword to the history and opens the product list for it. */
    private void openSearch(String keyword) {
        // Saved to the same search store singleton that the search repository was given in
        // onCreate, before the list opens.
        RecentlyViewedStore.getInstance().addItem(getContext(), keyword);
        Bundle args = new Bundle();
        // The keyword goes under both "search" and "userSearch".
        args.putString("search", keyword);
        args.putString("userSearch", keyword);
        ProductListFragment fragment = new ProductListFragment();
        fragment.setArguments(args);
        // Only a MainActivity host can show the list; in any other host the keyword is still saved
        // but nothing opens.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).loadFragment(fragment);
        }
    }

    private void openProduct(String sku) {
        Intent intent = new Intent(getContext(), ProductDetailActivity.class);
        // Suggestions, recently viewed items, gift cards and customisations all come through here,
        // passing the product code under "sku".
        intent.putExtra("sku", sku);
        startActivity(intent);
    }

    /** History terms fill the search box; trending terms search at once. */
    private SearchButtonGridAdapter.ItemListener keywordListener() {
        // A true flag opens the product list at once; false only hands the keyword to the
        // presenter's setQuery.
        return (keyword, openSearch) -> {
            if (openSearch) {
                openSearch(keyword);
            } else {
                presenter.setQuery(keyword);
            }
        };
    }

    @Override
    public void showHistory(List<SearchTerm> searchTerm) {
        historyList.setAdapter(new SearchButtonGridAdapter(searchTerm, keywordListener(), false));
    }

    @Override
    public void showProducts(List<SearchTerm> products) {
        trendingList.setAdapter(new SearchButtonGridAdapter(products, keywordListener(), true));
    }

    @Override
    public void setQueryText(String query) {
        searchField.setText(query);
        // setText also fires the text watcher, so a non-blank query asks for suggestions; the
        // cursor goes to the end so typing appends.
        searchField.setSelection(query.length());
    }

    /** Sign-in lives on the Account tab. */
    @Override
    public void openLogin(String code, boolean toLogin) {
        // code and toLogin are not used; only a MainActivity host switches to the account menu
        // item.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).selectMenuItem(R.id.menu_account);
        }
    }

    @Override
    public void showProgress(boolean show) {
        progress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showSignInError() {
        showMessage(getString(R.string.live_search_sign_in_error));
    }

    /** Wish list: the sizes; the chosen one is saved to the list on this device. */
    @Override
    public void showVariantDialog(Product product, String[] variants) {
        // A tap sends quantity 1, a null second argument and the chosen size name.
        dialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.live_search_choose_size)
                .setItems(variants, (d, which) -> presenter.addToBasket(1, null, product, variants[which]))
                .show();
    }

    @Override
    public void showSearchSuggestions(List<SearchTerm> searchTerm, List<SearchProduct> products) {
        startContent.setVisibility(View.GONE);
        suggestionsList.setVisibility(View.VISIBLE);
        suggestionsList.setAdapter(new LiveSearchAdapter(searchTerm, products, getContext(),
                new LiveSearchAdapter.ItemListener() {
                    @Override
                    public void onKeywordClick(String keyword) {
                        openSearch(keyword);
                    }

                    @Override
                    public void onProductClick(String code) {
                        openProduct(code);
                    }
                }));
    }

    @Override
    public void showProductDetail(String code, Product product) {
        openProduct(code);
    }

    /** Gift cards are filled in on the product page. */
    @Override
    public void showGiftCardDialog(String code, String productName) {
        openProduct(code);
    }

    /** Customisations are chosen on the product page. */
    @Override
    public void showImageDialog(String productCode, String text, String logoUrl) {
        openProduct(productCode);
    }

    @Override
    public void setSuggestionsLoading(boolean loading) {
        showProgress(loading);
    }

    @Override
    public void setAddingToBasket(boolean adding) {
        showProgress(adding);
    }

    /** Quick buy: the sizes, those out of stock marked; a size in stock goes to the basket. */
    @Override
    public void showSearchResults(String[] names, boolean[] instock, String[] variantCodes, Product product) {
        String[] rows = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            // names, instock and variantCodes share indices, so instock and variantCodes must be
            // at least as long as names; out-of-stock rows use the formatted string with the size
            // name.
            rows[i] = instock[i] ? names[i] : getString(R.string.live_search_size_out_of_stock, names[i]);
        }
        dialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.live_search_choose_size)
                .setItems(rows, (d, which) -> {
                    // A tap on an out-of-stock row closes the dialog without calling the
                    // presenter.
                    if (instock[which]) {
                        presenter.onProductSelected(variantCodes[which], names[which], product, false);
                    }
                })
                .show();
    }

    @Override
    public void refreshBasketBadge() {
        // getActivity is null once the fragment is detached, so a late callback skips the menu
        // refresh.
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void showMessage(String message) {
        // Nothing shows after detaching, when the context is null, or for a null message.
        if (getContext() != null && message != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showAddedItem(String message, ProductInfo pi) {
        // The message and product info are not used; only the basket badge is refreshed.
        refreshBasketBadge();
    }

    @Override
    public void setHistoryVisible(boolean visible) {
        historySection.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showCartItems(List<app.catalog.product.Product> recentlyViewed) {
        // The list is copied before the adapter gets it; wish list taps load the product's
        // variants and quick buy taps search for the code, both with false.
        recentList.setAdapter(new SearchRecentlyViewedAdapter(0, new ArrayList<>(recentlyViewed),
                new SearchRecentlyViewedAdapter.SearchRecentlyViewedCallback() {
                    @Override
                    public void onProductClick(String sku) {
                        openProduct(sku);
                    }

                    @Override
                    public void onWishlistClick(String sku) {
                        presenter.loadVariants(sku, false);
                    }

                    @Override
                    public void onQuickBuyClick(String sku) {
                        presenter.searchProducts(sku, false);
                    }
                }, 4));
    }

    @Override
    public void setCartVisible(boolean visible) {
        recentSection.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideDialog() {
        // The isShowing check skips a dialog that is already dismissed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void dismissAddedDialog() {
        hideDialog();
    }

    @Override
    public Context getActivityContext() {
        return getContext();
    }

    @Override
    public String getSearchQuery() {
        // Null before onCreateView assigns the field; otherwise trimmed, so edge spaces never
        // reach a search.
        return searchField != null ? searchField.getText().toString().trim() : null;
    }

    @Override
    public String getMessageText(int errorType) {
        return AppUtils.getErrorMessage(getContext(), errorType);
    }

    @Override
    public Switchable getSession() {
        // A new ClientHeaders from the current context on every call.
        return new ClientHeaders(getContext());
    }
}
