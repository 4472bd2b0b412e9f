/*
 * Drives a product listing screen: it pushes search results, filters, variant pickers and status
 * messages to a view, and sends add-to-bag and list requests to the repositories and managers it
 * is given. Listing pages come from NavigationRepository through loadProducts, after the query
 * setters have set the search term, filters, sort, page size and category. Basket adds go through
 * CartManager with this presenter as the listener, so their results come back through the
 * OrderListener and PaymentListener callbacks, which route to the shared result handlers. The
 * field selectedFacetValue carries the product ID or SKU from the request to refreshRefineOptions,
 * which looks the product up once a basket call succeeds.
 */
package com.jd.jdsports.ui.productListing;

import android.content.Context;
import android.text.TextUtils;

import c.i.a.i.f.catalog.ImagePath;
import c.i.a.i.f.catalog.Product;
import c.i.a.i.f.catalog.SortedOption;
import app.search.facet.FacetValue;
import app.search.facet.SearchFacet;
import app.search.facet.SearchResponse;
import app.analytics.tracking.CategoryVisit;
import app.analytics.tracking.TaggStarResponse;
import app.share.list.ShareGroup;
import app.share.list.Wishlist;
import payment.callbacks.OrderListener;
import payment.callbacks.PaymentListener;
import app.cart2.CartManager;
import app.customer.account2.CustomerProfile;
import app.product.ProductInfo;
import app.config.AppEnvironment;
import app.config.UserSession;
import app.callback.ResultCallback;
import app.customer.account.CustomerAccount;
import app.customer.account.CustomerManager;
import app.customer.account.TokenStore;
import app.product.navigation.NavigationRepository;
import analytics.taggstar.VisitTracker;
import app.wishlist.MessageCallback;
import app.wishlist.WishListRepository;
import app.tracking.core.ClientHeaders;
import app.tracking.core.Switchable;
import app.response.CallResult;

import com.jd.ifa.R;
import com.jd.jdsports.CartPersistence;
import com.jd.jdsports.appsettings.FasciaConfig;
import com.jd.jdsports.ui.taggstar.TaggStarUiUtil;
import com.jd.jdsports.util.AppUtils;
import com.jd.jdsports.util.image.ImageUrlBuilder;
import com.jd.jdsports.util.text.TextHelper;
import com.privirio.meshcommercesdk.model.navigation.ProductFilter;
import com.privirio.meshcommercesdk.oauth.AccessToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Besides being the view's presenter, it receives the CartManager completion callbacks; most of
 * them are left empty, and only the ones that forward to a handler change the screen.
 */
public class ProductListPresenter implements ProductListContract$Presenter, OrderListener, PaymentListener {
    private ProductListContract$View view;
    private NavigationRepository listRepository;
    /**
     * Holds the ID of the last product sent to the basket (from searchProducts) or the SKU
     * resolved by submitAddToCart; it is read later by addItemToBasket, the remote list callback
     * and refreshRefineOptions, so a newer request overwrites the value that older callbacks will
     * see.
     */
    private String selectedFacetValue;
    private WishListRepository cartService;
    private final VisitTracker refineService;

    private CartManager searchService;
    private CustomerManager oauthService;


    /**
     * Takes every collaborator through the constructor and stores the references as they are, so
     * the view must be non-null when this runs.
     */
    public ProductListPresenter(ProductListContract$View view,
                                NavigationRepository listRepository,
                                WishListRepository cartService,
                                VisitTracker refineService,
                                CartManager searchService,
                                CustomerManager oauthService) {
        this.view = view;
        this.listRepository = listRepository;
        this.cartService = cartService;
        this.searchService = searchService;
        this.refineService = refineService;
        this.oauthService = oauthService;
        // Registers this presenter with the view so that the view's events can call back into it.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        view.notifyDataChanged();
        view.showNoResults();
        view.showFilterDialog();
        view.hideSortDialog();
        view.clearFilters();
    }

    /**
     * Shows the view's text for ID 2, which is also the fallback message used by the error paths
     * below.
     */
    @Override
    public void onReset() {
        this.view.showTitle(view.getSortName(2));
    }


    @Override
    public void onCheckComplete(boolean success, CallResult result) {

    }

    @Override
    public void onPrepareComplete(boolean success, CallResult result) {

    }

    @Override
    public void onBindComplete(boolean success, CallResult result, JSONObject params) {

    }

    @Override
    public void onSaveComplete(boolean success, CallResult result, JSONObject transactionResponse) {

    }

    /**
     * The result of this callback goes through handleCartResult, which on success saves the cart
     * and refreshes the size guide for selectedFacetValue.
     */
    @Override
    public void onStatusComplete(boolean success, CallResult result, JSONObject orderResponse) {
        handleCartResult(success, result);
    }

    /**
     * This and onVoidComplete share handleRefreshResult, which behaves like handleCartResult
     * except that it does not save the cart.
     */
    @Override
    public void onAuthorizeComplete(boolean success, CallResult result, JSONObject transactionResponse) {
        handleRefreshResult(success, result);
    }

    @Override
    public void onCaptureComplete(boolean success, CallResult result, JSONObject transactionResponse) {

    }

    @Override
    public void onFetchComplete(boolean success, CallResult result, JSONObject orderResponse) {

    }

    /**
     * Failures here keep the server message, or use AppUtils' text for code 2 when that message is
     * null or empty.
     */
    @Override
    public void onUpdateComplete(boolean success, CallResult result, JSONObject orderResponse) {
        handleRequestResult(success, result);
    }

    @Override
    public void onVoidComplete(boolean success, CallResult result, JSONObject transactionResponse) {
        handleRefreshResult(success, result);
    }

    @Override
    public void onRefundComplete(boolean success, CallResult result, JSONObject transactionResponse) {

    }

    @Override
    public void onCreateComplete(boolean success, CallResult result, JSONObject orderResponse) {

    }

    @Override
    public void onSearchComplete(boolean success, CallResult result, JSONObject orderResponse) {

    }

    public void onRestoreComplete(boolean success, CallResult result, JSONObject orderResponse) {

    }

    @Override
    public void onListComplete(boolean success, CallResult result, JSONArray orderResponse) {

    }

    /**
     * On success it chains a second request, updateCheckoutDetails, with this presenter as its
     * listener, so the screen changes only when that later callback arrives; on failure it leaves
     * grid mode, re-enables load more and shows the result's message.
     */
    @Override
    public void onLoadComplete(boolean success, CallResult result, JSONObject orderResponse) {
        if(success)
            searchService.updateCheckoutDetails(CustomerProfile.getInstance(), this, true, null);
        else {
            view.setGridMode(false);
            view.setLoadMoreEnabled(true);
            this.view.showTitle(result.getMessage());
        }
    }

    /**
     * On success it persists the cart through CartPersistence; on failure only codes 1, 2 and 3
     * map to a basket error string, and any other code shows nothing.
     */
    public void onValidateComplete(boolean success, CallResult result) {
        if (success) {
            view.setGridMode(false);
            view.hideKeyboard();
            view.showEmptyMessage();
            CartPersistence.getInstance().saveCart(view.getContext());
        } else {
            int code = result.getCode();
            if (code == 1) {
                view.showTitle(view.getSortName(R.string.basket_error_completed_text));
            } else if (code == 2) {
                view.showTitle(view.getSortName(R.string.basket_error_expired_text));
            } else if (code == 3) {
                view.showTitle(view.getSortName(R.string.basket_error_error_text));
            }
        }
    }

    @Override
    public void onHoldComplete(boolean success, CallResult result) {

    }

    @Override
    public void onSubmitComplete(boolean success, CallResult result, JSONObject orderResponse) {
        // A line appended to an existing cart (CartManager request 10) ends like any other add.
        onVoidComplete(success, result, orderResponse);
    }

    @Override
    public void onCancelComplete(boolean success, CallResult result) {

    }

    @Override
    public void onResumeComplete(boolean success, CallResult result) {

    }

    @Override
    public void onDeleteComplete(boolean success, CallResult result) {

    }

    @Override
    public void onCloseComplete(boolean success, CallResult result) {

    }

    @Override
    public void onReleaseComplete(boolean success, CallResult result) {

    }

    @Override
    public void onCallComplete(boolean success, CallResult result, JSONObject orderResponse) {

    }

    @Override
    public void onInitComplete(boolean success, CallResult result) {

    }

    @Override
    public void onPollComplete(boolean success, CallResult result, JSONObject transactionResponse) {

    }

    @Override
    public void onPauseComplete(boolean success, CallResult result) {

    }

    @Override
    public void onSubmitComplete2(boolean success, CallResult result, JSONObject response) {

    }

    /**
     * A cancelled flow shows the same text ID 2 as onReset.
     */
    @Override
    public void onCancelled() {
        this.view.showTitle(view.getSortName(2));
    }

    /**
     * Makes sure the customer token is valid before showing text ID 2, which is shown whether the
     * token call succeeds or fails; nothing happens when the view has no context.
     */
    @Override
    public void onFinished() {
        if (view.getContext() != null) {
            CustomerManager.getInstance(CustomerAccount.getInstance(), TokenStore.getInstance())
                    .ensureValidToken(new ClientHeaders(view.getContext()), view.getContext(), new ResultCallback<AccessToken>() {
                        @Override
                        public void onSuccess(AccessToken result) {
                            ProductListPresenter.this.view.showTitle(view.getSortName(2));
                        }

                        @Override
                        public void onError(int code) {
                            ProductListPresenter.this.view.showTitle(view.getSortName(2));
                        }
                    });
        }
    }


    /**
     * Builds a ProductInfo from the resolved SKU in selectedFacetValue, the product's name, price
     * and image, and the chosen size passed in as facetValue, then adds it through the list
     * repository.
     */
    private void addItemToBasket(Product product, String facetValue) {
        ProductInfo info = new ProductInfo(selectedFacetValue,
                product.getName(),
                facetValue,
                product.getPrice().getCurrency(),
                product.getPrice().getAmount(),
                product.getResizedMainImage(),
                TextHelper.lastEntryText(product),
                product.getBrandName()
        );
        // Adding an entry that is already present is refused, and message 19 is shown instead of
        // message 20.
        if (!cartService.containsItem(info)) {

            cartService.addItemAndRefresh(view.getContext(), info, getMessageText(34), true);
            this.view.showTitle(getMessageText(20));
            this.view.showSearchFilters(info);


        } else {
            this.view.showTitle(getMessageText(19));
        }
    }

    /**
     * Records productID as selectedFacetValue before the request, so that refreshRefineOptions can
     * find the product when the CartManager callback returns.
     */
    public void searchProducts(String productID, JSONArray customisedSet, boolean orientation) {
        selectedFacetValue = productID;
        view.showLoading();
        // Only an enabled session may add; otherwise message 1 is shown and no request is made,
        // but showLoading has already been called.
        if (view.getUserSession().isEnabled()) {
            view.setGridMode(true);
            searchService.addProduct(productID, 1, customisedSet, null, this, orientation);
        } else {
            this.view.showTitle(getMessageText(1));
        }
    }

    /**
     * Returns the SKU of the first sorted option whose name equals selectedSize, or null when none
     * matches, and the caller treats null as a failure.
     */
    private String findSelectedValue(Product item, String selectedSize) {
        String brandId = null;
        for (SortedOption option : item.getSortedOptions()) {
            if (option.getName().equals(selectedSize)) {
                brandId = option.getProduct().getSKU();
                break;
            }
        }

        return brandId;
    }

    /**
     * Sends a category visit with the SKUs from startIndex to the end of the product list; nothing
     * is sent when there is no guest token, no context or no visit tracker.
     */
    private void trackProductViews(SearchResponse response, Context context, int startIndex, int endIndex) {
        String guestTracker = UserSession.getInstance().getGuestToken(FasciaConfig.getInstance().isTaggstarEnabled());
        if (guestTracker != null) {
            if (context != null) {
                if (this.refineService != null) {
                    List<String> productCodes = new ArrayList<>();
                    List<Product> products = response.getProducts();
                    // Indexes run from startIndex to the end of the list, not to endIndex, so with
                    // 40 products and startIndex 20 the SKUs at positions 20 to 39 are sent.
                    for (int index = startIndex; index < products.size(); index++) {
                        productCodes.add(products.get(index).getSKU());
                    }
                    String requestCategories = response.getPath();
                    String categories = "";

                    // A path of "men/shoes" becomes "/men/shoes", while a null or empty path
                    // becomes just "/".
                    if (requestCategories != null && requestCategories.length() > 0) {
                        categories = "/" + requestCategories;
                    } else {
                        categories = "/";
                    }
                    CategoryVisit visit = new CategoryVisit(
                            TaggStarUiUtil.INSTANCE.getExperience(),
                            TaggStarUiUtil.INSTANCE.getVisitor(),
                            categories,
                            productCodes
                    );
                    refineService.trackCategoryVisit(
                            new ClientHeaders(context),
                            UserSession.getInstance().getGuestToken(FasciaConfig.getInstance().isTaggstarEnabled()),
                            visit,
                            new ResultCallback<TaggStarResponse>() {
                                @Override
                                public void onSuccess(TaggStarResponse result) {
                                    // The page count is shown only when the response carries a
                                    // result whose success flag is true; errors are ignored.
                                    if (result.getResult() != null && result.getResult().getSuccess()) {
                                        ProductListPresenter.this.view.showPageCount(startIndex, endIndex);
                                    }
                                }

                                @Override
                                public void onError(int code) {

                                }
                            });
                }
            }
        }
    }

    /**
     * loadExtraItems selects the refresh indicator instead of grid mode through setLoadingState,
     * and when it is false the loaded list is cleared and scrolled back before the request.
     */
    public void loadProducts(Switchable switchable, final boolean loadExtraItems, final boolean updateList) {
        setLoadingState(loadExtraItems, true);
        // Clearing first makes a fresh search replace the list instead of adding to it.
        if (!loadExtraItems) {
            resetProductList();
        }
        listRepository.loadFilterGroups(switchable, new ResultCallback<SearchResponse>() {
            @Override
            public void onSuccess(SearchResponse result) {

                // A redirect result skips the listing and, when it names a SKU, opens add-to-bag
                // for it with index -1 and no Product.
                if (!result.getRedirect()) {
                    if (!result.getProducts().isEmpty()) {
                        // The new items sit at the end of the list: with 60 products of which 20
                        // are new, newIndex is 40 and tracking starts at 40; if newCount exceeds
                        // the size, for example 70 of 60, the index is clamped to 0.
                        int newCount = result.getNewProductCount();
                        int newIndex = (result.getProducts().size() - newCount);
                        int startIndex = (newIndex <= 0)? 0 : newIndex;
                        trackProductViews(result, view.getContext(), startIndex, newCount);
                        ProductListPresenter.this.view.showPromotion(listRepository.getQuery(), listRepository.getTotalCount());
                        ProductListPresenter.this.view.showProducts(result.getProducts());
                        ProductListPresenter.this.view.showFilters(listRepository.getPageOptions());
                        ProductListPresenter.this.view.setSortEnabled(true);
                        setLoadingState(loadExtraItems, false);
                        ProductListPresenter.this.view.setLoadMoreEnabled(true);
                        ProductListPresenter.this.view.setBusy(false);
                        // With updateList set, products are appended twice: first 1 product (or
                        // all of them when there are fewer than 5), then up to 5 more through
                        // showQuickRefineChips, so with 12 products 1 and then 5 are appended, and
                        // with 3 products all 3 are appended twice.
                        if(updateList) {

                           int grab = result.getProducts().size();
                           int amountToGrabInitially = (grab < 5 ? grab : 1);
                           ProductListPresenter.this.view.appendProducts(result.getProducts().subList(0, amountToGrabInitially));
                           showQuickRefineChips(result.getProducts());
                        }
                    } else {
                        ProductListPresenter.this.view.showPromotion(listRepository.getQuery(), listRepository.getTotalCount());
                        ProductListPresenter.this.view.showFilters(listRepository.getPageOptions());
                        ProductListPresenter.this.view.setSortEnabled(true);
                        ProductListPresenter.this.view.showTitle(view.getSortName(26));
                        setLoadingState(loadExtraItems, false);
                        ProductListPresenter.this.view.setLoadMoreEnabled(false);
                    }
                    updateSearchHeader();
                } else {
                    // A null or empty SKU on a redirect only clears the loading state.
                    if(result.getSku() != null && !result.getSku().equals("")) {
                        ProductListPresenter.this.view.showAddToBag(result.getSku(), -1, null);
                    }
                    setLoadingState(loadExtraItems, false);
                }
                // Runs after every success branch, including the redirect and empty results.
                view.showSortDialog();
            }


            @Override
            public void onError(int code) {

                setLoadingState(loadExtraItems, false);
                // Error code 1 on a first-page load disables load more, filter, sort and wishlist
                // and marks the view busy; any other error, or any error on a later page, shows
                // that code's text instead.
                if (code == 1 && !loadExtraItems) {
                    ProductListPresenter.this.view.setLoadMoreEnabled(false);
                    ProductListPresenter.this.view.setBusy(true);
                    ProductListPresenter.this.view.setFilterVisible(false);
                    ProductListPresenter.this.view.setSortEnabled(false);
                    ProductListPresenter.this.view.setWishlistEnabled(false);
                } else {
                    ProductListPresenter.this.view.showTitle(getMessageText(code));
                }
            }
        });
    }

    /**
     * These setters only change the repository's query state; nothing is fetched until
     * loadProducts is called.
     */
    public void setFilters(List<ProductFilter> filters) {
        listRepository.setFilters(filters);
    }

    public void setSearchTerm(String query) {
        listRepository.setKeyword(query);
    }

    /**
     * Passes the sort index to the repository's setPageIndex.
     */
    public void setSortOrder(int sortIndex) {
        listRepository.setPageIndex(sortIndex);
    }

    public void setPageSize(int pageSize) {
        listRepository.setPageSize(pageSize);
    }

    public void setCategoryId(String categoryId) {
        listRepository.setCategoryId(categoryId);
    }

    /**
     * Passes pageIndex to the repository's setOffset, while selectPage below calls selectPage.
     */
    public void setPage(int pageIndex) {
        listRepository.setOffset(pageIndex);
    }

    public void selectPage(int pageIndex) {
        listRepository.selectPage(pageIndex);
    }

    /**
     * Calls the repository's applyFilters.
     */
    public void clearFilters() {
        listRepository.applyFilters();
    }

    public void resetProductList() {
        listRepository.clearLoadedProducts();
        this.view.resetScroll();
    }

    public List<ProductFilter> getSelectedFilters() {
        return listRepository.getActiveFilters();
    }

    public String getMessageText(int messageID) {
        return view.getSortName(messageID);
    }

    public String getSearchTerm() {
        return listRepository.getQuery();
    }

    public int getCurrentPage() {
        return listRepository.getTotalCount();
    }

    public int getTotalCount() {
        return listRepository.getTotalCount();
    }

    /**
     * Returns the position of the first value marked selected, or 0 when none is selected, so an
     * empty list or a list with no selection both give 0.
     */
    public int findSelectedIndex(List<FacetValue> options) {
        int index = 0;
        for (FacetValue value : options) {
            if (value.getSelected()) {
                index = options.indexOf(value);
                break;
            }
        }
        return index;
    }

    public boolean hasMorePages() {
        return listRepository.hasMore();
    }

    public SearchFacet getCurrentCategory() {
        return listRepository.getCurrentFilterGroup();
    }

    /**
     * The wasViewed value is passed through as the index argument of showAddToBag, and title is
     * not used.
     */
    public void showProductDetail(int wasViewed, Product viewedProduct, String title) {
        view.showAddToBag(viewedProduct.getSKU(), wasViewed, viewedProduct);
    }

    /**
     * Products with a non-empty customisation set open the customisation screen with a built image
     * URL; other products go straight to searchProducts with no customisation array.
     */
    public void addToBasket(String productId, String selectedSize, Product product, boolean orientation) {
        // Customisable products go to the customisation screen before being added
        if (product.getCustomisationSets() != null && !product.getCustomisationSets().isEmpty()) {
            ImageUrlBuilder imageBuilder = new ImageUrlBuilder(product.getResizedMainImage(), product.getResizedImages(), view.getContext(), true, 1.0F);
            view.showCustomisation(productId, selectedSize, imageBuilder.getUrl());
        } else {
            view.showLoading();
            searchProducts(productId, null, orientation);
        }
    }

    /**
     * Fetches the product for the session and shows its sorted options as a variant dialog; grid
     * mode is switched on during the request and off in every outcome.
     */
    public void loadFacetValues(String productId, boolean orientation) {
        this.view.setGridMode(true);

        listRepository.fetchProduct(view.getUserSession(), productId, orientation, new ResultCallback<Product>() {
            @Override
            public void onSuccess(Product result) {
                if (result != null) {
                    List<SortedOption> values = result.getSortedOptions();
                    if (values != null && !values.isEmpty()) {
                        String[] titles = new String[values.size()];
                        String[] colourCode = new String[values.size()];
                        boolean[] shouldShowIcon = new boolean[values.size()];
                        for (int count = 0; count < titles.length; count++) {
                            titles[count] = values.get(count).getName();
                            colourCode[count] = values.get(count).getProduct().getSKU();
                            // An option shows its icon only when its stock status equals "IN
                            // STOCK", ignoring case.
                            shouldShowIcon[count] = values.get(count).getProduct().getStockStatus().equalsIgnoreCase("IN STOCK");
                        }
                        ProductListPresenter.this.view.showVariantDialog(titles, shouldShowIcon, colourCode, result);
                    } else {
                        ProductListPresenter.this.view.showTitle(getMessageText(27));
                    }
                } else {
                    ProductListPresenter.this.view.showTitle(getMessageText(26));
                }
                ProductListPresenter.this.view.setGridMode(false);
            }

            @Override
            public void onError(int code) {
                ProductListPresenter.this.view.setGridMode(false);
                ProductListPresenter.this.view.showTitle(getMessageText(code));
            }
        });
    }

    /**
     * Works like loadFacetValues but fetches with ClientHeaders built from the view's context,
     * shows option names only in a variant picker, and uses message 2 rather than 26 when there is
     * no product.
     */
    public void loadFilterOptions(String productId, final boolean orientation) {
        this.view.setGridMode(true);

        listRepository.fetchProduct(new ClientHeaders(view.getContext()), productId, orientation, new ResultCallback<Product>() {
            @Override
            public void onSuccess(Product result) {
                if (result != null) {
                    List<SortedOption> sOpt = result.getSortedOptions();
                    if(sOpt != null && !sOpt.isEmpty()) {
                        int optionsCount = result.getSortedOptions().size();
                        if (optionsCount != 0) {
                            String[] options = new String[optionsCount];
                            for (int x = 0; x < optionsCount; x++) {
                                options[x] = result.getSortedOptions().get(x).getName();
                            }
                            ProductListPresenter.this.view.showVariantPicker(result, options);
                        }
                    }
                    else {
                        ProductListPresenter.this.view.showTitle(getMessageText(27));
                    }
                } else {
                    ProductListPresenter.this.view.showTitle(getMessageText(2));
                }
                ProductListPresenter.this.view.setGridMode(false);

            }

            @Override
            public void onError(int code) {
                ProductListPresenter.this.view.setGridMode(false);

                ProductListPresenter.this.view.showTitle(getMessageText(code));
            }
        });
    }

    /**
     * Resolves the chosen size to a SKU first; an unknown size shows message 27 and nothing is
     * added.
     */
    public void submitAddToCart(final int quantity, final String selectedList, final Product item, String selectedSize) {
        selectedFacetValue = findSelectedValue(item, selectedSize);
        if (selectedFacetValue != null) {

            // A named list is updated remotely, while a null list name falls back to the local
            // addItemToBasket.
            if (selectedList != null) {
                view.setPullToRefresh(true);
                Wishlist selectedCart = cartService.findList(selectedList);

                ShareGroup subjectCart = new ShareGroup();
                List<ShareGroup.ProductEntry> packets = new ArrayList<>();
                // The remote call sends the whole list, so every SKU already in the named list is
                // copied before the new SKU is appended; a list of 2 products is sent as 3
                // entries.
                if (!selectedCart.getProducts().isEmpty()) {
                    for (int count = 0; count < selectedCart.getProducts().size(); count++) {
                        ShareGroup.ProductEntry productEntry = new ShareGroup.ProductEntry();
                        ShareGroup.ProductSku productSku = new ShareGroup.ProductSku();
                        productSku.setSku(selectedCart.getProducts().get(count).getProduct().getSKU());
                        productEntry.setProduct(productSku);
                        packets.add(productEntry);
                    }

                }
                ShareGroup.ProductEntry pushed = new ShareGroup.ProductEntry();

                ShareGroup.ProductSku packaged = new ShareGroup.ProductSku();
                packaged.setSku(selectedFacetValue);
                pushed.setProduct(packaged);
                packets.add(pushed);

                subjectCart.setProducts(packets);

                // The request also carries the fascia's store, the customer ID from the OAuth
                // manager and the app ID; pull-to-refresh stays on until either callback clears
                // it.
                cartService.addItemRemote(view.getUserSession(),
                        subjectCart,
                        selectedList,
                        FasciaConfig.getInstance().getStore(), oauthService.getCustomerId(view.getContext()),
                        AppEnvironment.getInstance().getAppId(), new MessageCallback() {
                            @Override
                            public void onSuccess(String message) {
                                ProductListPresenter.this.view.setPullToRefresh(false);
                                ProductListPresenter.this.view.showLoading();
                                ProductListPresenter.this.view.showTitle(getMessageText(20));
                                // Reads the shared field when the callback runs, so a later
                                // submitAddToCart can replace the SKU before this success arrives.
                                if (selectedFacetValue != null) {
                                    ProductListPresenter.this.view.onProductChosen(selectedFacetValue, item);
                                }
                            }

                            @Override
                            public void onError(int code) {
                                ProductListPresenter.this.view.setPullToRefresh(false);
                                ProductListPresenter.this.view.showLoading();

                                ProductListPresenter.this.view.showTitle(getMessageText(code));
                            }
                        });
            } else {
                view.showLoading();
                addItemToBasket(item, selectedSize);
            }
        } else {
            view.showTitle(getMessageText(27));
        }
    }

    /**
     * Turns grid mode off first, whatever the outcome; on success it saves the cart before
     * refreshing the size guide.
     */
    private void handleCartResult(boolean success, CallResult result) {
        view.setGridMode(false);
        if (success) {

            CartPersistence persistent = CartPersistence.getInstance();
            persistent.saveCart(view.getContext());
            view.hideKeyboard();
            view.showEmptyMessage();
            refreshRefineOptions();

        } else {
            String errorMessage = "";
            // Code 987 keeps the server message, or uses text ID 2 when it is empty, and also
            // passes the basket's item count to setTitleRes; code 409 uses the view's text for ID
            // 409; any other failure uses its own message, or text ID 2 when that is empty.
            if (result.getCode() == 987) {
                errorMessage = result.getMessage();
                if (errorMessage == null || errorMessage.isEmpty()) {
                    errorMessage = getMessageText(2);
                }
                view.setTitleRes(searchService.getContentsCount());
            } else if (result.getCode() == 409) {
                errorMessage = getMessageText(409);

            } else if (TextUtils.isEmpty(result.getMessage())) {
                errorMessage = getMessageText(2);
            } else {
                errorMessage = result.getMessage();
            }
            // The view's text lookup can still return an empty string, and then no title is shown.
            if (!errorMessage.isEmpty()) {
                view.showTitle(errorMessage);
            }
        }
    }

    /**
     * Re-enables load more in both outcomes and shows retry on success.
     */
    private void handleRequestResult(boolean success, CallResult result) {
        view.setGridMode(false);
        view.setLoadMoreEnabled(true);
        if (success) {
            view.showRetry();
        } else {
            String message = result.getMessage();
            if (message == null || message.isEmpty()) {
                message = AppUtils.getErrorMessage(view.getContext(), 2);
            }
            view.showTitle(message);
        }
    }

    private void handleRefreshResult(boolean success, CallResult result) {
        view.setGridMode(false);
        if (success) {
            view.hideKeyboard();
            view.showEmptyMessage();
            refreshRefineOptions();
        } else {
            String message = result.getMessage();
            if (message == null || message.isEmpty()) {
                message = AppUtils.getErrorMessage(view.getContext(), 2);
            }
            view.showTitle(message);
        }
    }

    /**
     * Uses the cached product for selectedFacetValue and passes its last category's path to the
     * size guide along with the CartManager; nothing is shown if the product is not cached or has
     * no categories.
     */
    private void refreshRefineOptions() {
        Product item = listRepository.getCachedProduct(selectedFacetValue);
        if (item != null && !item.getCategories().isEmpty()) {
            String selectedName = "";
            // A null last category, or one with an empty path, leaves the name as an empty string.
            ImagePath selectedCategory = item.getCategories().get(item.getCategories().size() - 1);
            if (selectedCategory != null && !TextUtils.isEmpty(selectedCategory.getPath())) {
                selectedName = selectedCategory.getPath();
            }

            view.showSizeGuide(item, selectedName, searchService);
        }
    }

    /**
     * Keeps the two loading indicators apart: loading more toggles refreshing, while a fresh load
     * toggles grid mode.
     */
    private void setLoadingState(boolean loadExtraItems, boolean state) {
        if (loadExtraItems) {
            view.setRefreshing(state);
        } else {
            view.setGridMode(state);
        }
    }

  /**
   * The filter control is shown only when the repository has a current filter group, whose facets
   * are passed to the view first.
   */
  private void updateSearchHeader() {
        if (listRepository.getCurrentFilterGroup() != null) {
            view.showFacets(listRepository.getCurrentFilterGroup());
            view.setFilterVisible(true);
        } else {
            view.setFilterVisible(false);
        }
    }

    /**
     * Appends at most the first five products: 3 products give 3 and 12 give 5.
     */
    private void showQuickRefineChips(List<Product> values) {
            int count = values.size();
            count = count < 5? count : 5;
            List<Product> subList = values.subList(0, count);
            view.appendProducts(subList);
    }
}
