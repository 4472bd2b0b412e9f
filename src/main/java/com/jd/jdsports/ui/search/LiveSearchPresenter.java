/*
 * Drives the live search screen by turning search, trending and suggestion results from the
 * repositories into view calls. It also resolves chosen option names to SKUs and adds products
 * either to a list held by the WishListRepository or to the cart through CartManager. Network
 * calls report back through callbacks that clear the view's progress flags and show messages
 * looked up by number through the view. The productCode and productName fields carry state from a
 * selection or add call to later callbacks and tracking, so onProductSelected, addToBasket or
 * submitAddToBasket must set them before trackAddToBasket or the add-result handlers run.
 */
package com.jd.jdsports.ui.search;

import android.text.TextUtils;

import app.config.AppEnvironment;
import app.callback.ResultCallback;
import app.customer.account.CustomerAccount;
import app.customer.account.CustomerManager;
import app.customer.account.TokenStore;
import app.product.navigation.NavigationRepository;
import app.recentlyviewed.RecentlyViewedManager;
import app.search.SearchRepository;
import app.wishlist.MessageCallback;
import app.wishlist.WishListRepository;
import app.cart2.CartManager;
import app.product.ProductInfo;
import payment.callbacks.PaymentListener;
import c.i.a.i.f.catalog.ImagePath;
import c.i.a.i.f.catalog.Product;
import c.i.a.i.f.catalog.SortedOption;
import app.search2.Phrase;
import app.search2.SearchProduct;
import app.search2.SearchResult;
import app.search2.SearchTerm;
import app.share.list.ShareGroup;
import app.share.list.Wishlist;
import app.response.CallResult;
import app.tracking.core.ClientHeaders;
import app.tracking.core.Switchable;

import com.jd.ifa.R;
import com.jd.jdsports.CartPersistence;
import com.jd.jdsports.analytics.AnalyticsEventTracker;
import com.jd.jdsports.analytics.EcommerceTracker;
import com.jd.jdsports.appsettings.FasciaConfig;
import com.jd.jdsports.util.AppUtils;
import com.jd.jdsports.util.image.ImageUrlBuilder;
import com.jd.jdsports.util.text.TextHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveSearchPresenter implements LiveSearchContract$Presenter {

    private final LiveSearchContract$View view;
    /**
     * Supplies keyword and product suggestions, trending phrases and recent search history.
     */
    private final SearchRepository suggestionService;
    /**
     * Used only by loadCartItems, to fetch recently viewed catalog products.
     */
    private final RecentlyViewedManager cartService;
    /**
     * Fetches products by code for searchProducts and loadVariants, and serves the cached product
     * that trackAddToBasket reads.
     */
    private final NavigationRepository searchService;
    /**
     * Holds the lists that addToBasket reads and adds to remotely and that addItemToList checks
     * and adds to locally.
     */
    private final WishListRepository basketService;

    /**
     * Last resolved or submitted product code, set by addToBasket (possibly to null) and by
     * submitAddToBasket, and read by trackAddToBasket and the remote-add success callback at the
     * moment they run.
     */
    private String productCode;
    /**
     * Set only by onProductSelected, from the product rather than from the productName argument,
     * and used as the first part of the add-to-basket success messages.
     */
    private String productName;

    public LiveSearchPresenter(LiveSearchContract$View view, SearchRepository suggestionService,
                               RecentlyViewedManager cartService, NavigationRepository searchService,
                               WishListRepository basketService) {
        this.view = view;
        this.suggestionService = suggestionService;
        this.cartService = cartService;
        this.searchService = searchService;
        this.basketService = basketService;
    }


    @Override
    public void start() {
        view.initViews();
    }


    /**
     * Fetches the product for keyword and, when it has sorted options, shows a result dialog built
     * from them; a null product shows message type 26 and a product with no options shows type 27.
     * Progress is shown before the call and cleared on every outcome.
     */
    public void searchProducts(String keyword, boolean toDetails) {
        view.showProgress(true);
        searchService.fetchProduct(view.getSession(), keyword, toDetails, new ResultCallback<Product>() {
            @Override
            public void onSuccess(Product product) {
                if (product != null) {
                    List<SortedOption> content = product.getSortedOptions();
                    if (content != null && !content.isEmpty()) {
                        // Example: options S (status IN STOCK, SKU A) and M (status OUT OF STOCK,
                        // SKU B) give names [S, M], stock [true, false] and codes [A, B].
                        int total = content.size();
                        String[] variantNames = new String[total];
                        String[] variantCodes = new String[total];
                        boolean[] stock = new boolean[total];
                        for (int i = 0; i < total; i++) {
                            variantNames[i] = content.get(i).getName();
                            variantCodes[i] = content.get(i).getProduct().getSKU();
                            // The status match ignores case, so "In Stock" also counts as in
                            // stock, while any other text counts as out of stock.
                            stock[i] = content.get(i).getProduct().getStockStatus().equalsIgnoreCase("IN STOCK");
                        }
                        view.showSearchResults(variantNames, stock, variantCodes, product);
                    } else {
                        view.showMessage(getErrorMessage(27));
                    }
                } else {
                    view.showMessage(getErrorMessage(26));
                }
                view.showProgress(false);
            }

            @Override
            public void onError(int errorType) {
                view.showProgress(false);
                view.showMessage(getErrorMessage(errorType));
            }
        });
    }

    /**
     * Shows trending phrases as search terms and clears the suggestions loading flag on both
     * success and error; it never sets that flag itself, and errors show nothing else.
     */
    public void loadFilterOptions(Switchable session) {
        suggestionService.getTrendingItems(session, new ResultCallback<List<Phrase>>() {

            @Override
            public void onSuccess(List<Phrase> result) {
                List<SearchTerm> terms = new ArrayList<>();
                // Each phrase becomes a term holding only its text, and the repository's order is
                // kept.
                for (Phrase item: result) {
                    SearchTerm term = new SearchTerm();
                    term.setSearchterm(item.getPhrase());
                    terms.add(term);
                }
                view.showProducts(terms);
                view.setSuggestionsLoading(false);
            }

            @Override
            public void onError(int errorType) {
                view.setSuggestionsLoading(false);
            }
        });
    }

    public void setQuery(String query) {
        view.setQueryText(query);
    }

    /**
     * With the session enabled the view opens login for the product; otherwise message type 1 is
     * shown. The pending promotion is cleared in either case.
     */
    public void onLoginResult(String productCode, boolean toBasket, Switchable session) {

        // progress to login
        if (session.isEnabled()) {
            view.openLogin(productCode, toBasket);
        } else {
            String message = getErrorMessage(1);
            view.showMessage(message);
        }
        AnalyticsEventTracker.INSTANCE.clearPendingPromotion();
    }


    /**
     * Routes a selected product. Non-empty customisation sets open the image dialog with a resized
     * main image URL, and a VIRTUAL_GIFTCARD type opens the gift card dialog. Anything else goes
     * straight to the cart with no extra product or variable data.
     */
    public void onProductSelected(final String productCode, final String productName,
                                  final Product product, boolean onlyChild) {

        // Stored before branching, so the later add-result messages can name the product whichever
        // path is taken.
        this.productName = product.getName();

        if (product.getCustomisationSets() != null && !product.getCustomisationSets().isEmpty()) {
            ImageUrlBuilder imageUrlBuilder = new ImageUrlBuilder(product.getResizedMainImage(),
                    product.getResizedImages(), view.getActivityContext(), true, 1);
            view.showImageDialog(productCode, productName,
                    imageUrlBuilder.getUrl());
        } else if (product.getProductType()!= null &&
                product.getProductType().equals("VIRTUAL_GIFTCARD")) {
            view.showGiftCardDialog(productCode, productName);
        } else {
            submitAddToBasket(productCode, null, null, onlyChild);
        }
    }

    /**
     * Adds the option named productCode of product. The name is first resolved to a SKU. With a
     * variantCode, the SKU is appended to the remote list found under that code; without one, it
     * is stored locally through addItemToList. A name that matches no option shows message type
     * 27.
     */
    public void addToBasket(int quantity, String variantCode, Product product, String productCode) {
        // The field is written before the null check, so a failed lookup also replaces the
        // previously stored code with null.
        this.productCode = findVariantCode(product, productCode);
        if (this.productCode != null) {
            if (variantCode != null) {
                view.setAddingToBasket(true);
                Wishlist mWishlist = basketService.findList(variantCode);

                // The remote call takes the whole list, so the existing entries are copied first
                // and the new SKU is appended last; a list holding two products is sent as three
                // entries.
                ShareGroup share = new ShareGroup();
                List<ShareGroup.ProductEntry> products = new ArrayList<>();
                if (!mWishlist.getProducts().isEmpty()) {
                    for (int i = 0; i < mWishlist.getProducts().size(); i++) {
                        ShareGroup.ProductEntry item = new ShareGroup.ProductEntry();
                        ShareGroup.ProductSku pro = new ShareGroup.ProductSku();
                        pro.setSku(mWishlist.getProducts().get(i).getProduct().getSKU());
                        item.setProduct(pro);
                        products.add(item);
                    }
                }
                ShareGroup.ProductEntry item = new ShareGroup.ProductEntry();
                ShareGroup.ProductSku pro = new ShareGroup.ProductSku();
                pro.setSku(this.productCode);
                item.setProduct(pro);
                products.add(item);
                share.setProducts(products);

                // The customer id from the shared customer manager is sent together with the store
                // and app id on the remote add.
                String customerId = CustomerManager.getInstance(
                        CustomerAccount.getInstance(), TokenStore.getInstance())
                        .getCustomerId(view.getActivityContext());

                basketService.addItemRemote(view.getSession(),
                        share, variantCode, FasciaConfig.getInstance().getStore(), customerId,
                        AppEnvironment.getInstance().getAppId(), new MessageCallback() {
                            @Override
                            public void onError(int errorType) {
                                view.setAddingToBasket(false);
                                view.hideDialog();
                                String message = getErrorMessage(errorType);
                                view.showMessage(message);
                            }

                            // The success text is message type 20 rather than the server's
                            // message, and the detail view uses the productCode field as it stands
                            // when this callback runs.
                            @Override
                            public void onSuccess(String message) {
                                view.setAddingToBasket(false);
                                view.hideDialog();
                                view.showMessage(getErrorMessage(20));
                                view.showProductDetail(LiveSearchPresenter.this.productCode, product);
                            }
                        });
            } else {
                // Without a target list code, the dialog closes first and the item is stored
                // locally instead.
                view.hideDialog();
                addItemToList(product, productCode);
            }
        } else {
            view.showMessage(getErrorMessage(27));
        }
    }

    /**
     * Builds a ProductInfo that pairs the resolved SKU with the option name passed in, priced from
     * the product. An item already stored shows message type 19 and is not added again. Otherwise
     * it is added with message text 34 passed along, followed by message type 20 and the
     * added-item view.
     */
    private void addItemToList(Product product, String productCode) {
        ProductInfo productInfo = new ProductInfo(this.productCode,
                product.getName(), productCode,
                product.getPrice().getCurrency(), product.getPrice().getAmount(),
                product.getResizedMainImage(), TextHelper.lastEntryText(product),
                product.getBrandName());
        if (basketService.containsItem(productInfo)) {
            view.showMessage(getErrorMessage(19));
        } else {
            basketService.addItemAndRefresh(view.getActivityContext(),
                    productInfo, getErrorMessage(34), true);
            view.showMessage(getErrorMessage(20));
            view.showAddedItem(this.productCode, productInfo);
        }
    }

    /**
     * Reports a one-unit basket addition for the product cached under the productCode field. The
     * category is the path of its last category, or an empty string when that path is missing or
     * empty. Nothing is sent when no product is cached or it has no categories.
     */
    public void trackAddToBasket() {
        Product product = searchService.getCachedProduct(productCode);

        if (product!= null && !product.getCategories().isEmpty()) {

            ImagePath path = product.getCategories().get(product.getCategories().size() - 1);
            String category = "";

            if (path != null && !TextUtils.isEmpty(path.getPath())) {
                category = path.getPath();
            }

            EcommerceTracker.getInstance().trackBasketChange(product.getSKU(), product.getName(),
                    product.getBrandName(), "1", product.getPrice().getAmount(), category,
                    product.getPrice().getCurrency(), true,false,
                    view.getActivityContext());
        }
    }

    /**
     * Returns the SKU of the first sorted option whose name equals the given text exactly, case
     * included, or null when none matches; for options S with SKU A and M with SKU B, "M" gives B
     * and "m" gives null.
     */
    private String findVariantCode(Product product, String variantCode) {
        for (SortedOption option: product.getSortedOptions()) {
            if (option.getName().equals(variantCode)) {
                return option.getProduct().getSKU();
            }
        }
        return null;
    }

    /**
     * Works like searchProducts but builds fresh client headers instead of using the view's
     * session, and passes only option names to a variant dialog. A null product here shows message
     * type 2 rather than 26.
     */
    public void loadVariants(String productCode, boolean toBasket) {
        view.showProgress(true);
        searchService.fetchProduct(
                new ClientHeaders(view.getActivityContext()),
                productCode, toBasket, new ResultCallback<Product>() {
            @Override
            public void onSuccess(Product product) {
                if (product != null) {
                    List<SortedOption> content = product.getSortedOptions();
                    if (content != null && !content.isEmpty()) {
                        int total = product.getSortedOptions().size();
                        if (total != 0) {
                            String[] variantCodes = new String[total];
                            for (int i = 0; i < total; i++) {
                                variantCodes[i] = product.getSortedOptions().get(i).getName();
                            }
                            view.showVariantDialog(product, variantCodes);
                        }
                    } else {
                        view.showMessage(getErrorMessage(27));
                    }
                } else {
                    view.showMessage(getErrorMessage(2));
                }
                view.showProgress(false);
            }

            @Override
            public void onError(int errorType) {
                view.showProgress(false);
                view.showMessage(getErrorMessage(errorType));
            }
        });
    }

    /**
     * All numbered message lookups in this class go through the view, except the failure path of
     * onAddToBasketResponse.
     */
    public String getErrorMessage(int msgType) {
        return view.getMessageText(msgType);
    }

    /**
     * Adds one unit of productCode to the cart when the session is enabled, and otherwise shows
     * message type 1. The code is stored for tracking and the dialog closed before the session
     * check.
     */
    public void submitAddToBasket(String productCode,
                                  JSONArray products,
                                  JSONObject variables,
                                  boolean isChild) {
        this.productCode = productCode;
        view.hideDialog();
        if (view.getSession().isEnabled()) {
            view.showProgress(true);
            // Of the listener's callbacks, only onVoidComplete and onAuthorizeComplete lead to
            // onAddToBasketResponse and only onStatusComplete leads to onAddToBasketResult; the
            // others have empty bodies and do nothing with their outcome.
            CartManager.getInstance().addProduct(
                    productCode, 1, products, variables,
                    new PaymentListener() {
                        @Override
                        public void onListComplete(boolean success, CallResult result,
                                                   JSONArray variables) {
                        }

                        @Override
                        public void onCheckComplete(boolean success, CallResult result) {
                        }

                        @Override
                        public void onCaptureComplete(boolean success, CallResult result,
                                                      JSONObject variables) {
                        }

                        @Override
                        public void onCancelComplete(boolean success, CallResult result) {
                        }

                        @Override
                        public void onRefundComplete(boolean success, CallResult result,
                                                     JSONObject variables) {
                        }

                        @Override
                        public void onVoidComplete(boolean success, CallResult result,
                                                   JSONObject variables) {
                            onAddToBasketResponse(success, result);
                        }

                        @Override
                        public void onSubmitComplete(boolean success, CallResult result,
                                                     JSONObject variables) {
                        }

                        @Override
                        public void onDeleteComplete(boolean success, CallResult result) {
                        }

                        @Override
                        public void onStatusComplete(boolean success, CallResult result,
                                                     JSONObject variables) {
                             onAddToBasketResult(success, result);
                        }

                        @Override
                        public void onFetchComplete(boolean success, CallResult result,
                                                    JSONObject variables) {
                        }

                        @Override
                        public void onPrepareComplete(boolean success, CallResult result) {
                        }

                        @Override
                        public void onSubmitComplete2(boolean success, CallResult result,
                                                      JSONObject variables) {
                        }

                        @Override
                        public void onUpdateComplete(boolean success, CallResult result,
                                                     JSONObject variables) {
                        }

                        @Override
                        public void onSaveComplete(boolean success, CallResult result,
                                                   JSONObject variables) {
                        }

                        @Override
                        public void onAuthorizeComplete(boolean success, CallResult result,
                                                        JSONObject variables) {
                            onAddToBasketResponse(success, result);
                        }

                        @Override
                        public void onResumeComplete(boolean success, CallResult result) {
                        }

                        @Override
                        public void onPauseComplete(boolean success, CallResult result) {
                        }

                        @Override
                        public void onCancelled() {
                            // A cancelled call shows the sign-in error and leaves the progress
                            // indicator untouched.
                            view.showSignInError();
                        }

                        // Runs only when the view still has a context; the token is then checked,
                        // and a token failure shows the sign-in error.
                        @Override
                        public void onFinished() {
                            if (view.getActivityContext() != null) {
                                CustomerManager.getInstance(CustomerAccount.getInstance(), TokenStore.getInstance())
                                        .ensureValidToken(new ClientHeaders(view.getActivityContext()), view.getActivityContext(), new ResultCallback<com.privirio.meshcommercesdk.oauth.AccessToken>() {
                                            @Override
                                            public void onSuccess(com.privirio.meshcommercesdk.oauth.AccessToken token) {
                                                // On a valid token the whole add is submitted again
                                                // with the same arguments, which re-reads the
                                                // session and shows progress again.
                                                LiveSearchPresenter.this.submitAddToBasket(productCode, products, variables, isChild);
                                            }

                                            @Override
                                            public void onError(int errorType) {
                                                view.showSignInError();
                                            }
                                        });
                            }
                        }
                    }, isChild);
        } else {
            view.showMessage(getErrorMessage(1));
        }
    }

    /**
     * Success saves the cart, refreshes the badge, tracks and closes the added dialog. On failure,
     * code 987 shows the server message or type 2 if it is empty; code 409 shows type 409; any
     * other code shows the server message, or type 2 when it is empty. An empty final message is
     * not shown.
     */
    private void onAddToBasketResult(boolean success, CallResult result) {

        view.showProgress(false);
        
        String message;

        if (success) {
            // Only this handler saves the cart to persistent storage; onAddToBasketResponse
            // refreshes the badge without saving.
            CartPersistence.getInstance().saveCart(view.getActivityContext());
            view.refreshBasketBadge();
            // Joins the productName field and the localized added text with one space; a product
            // named Runner gives "Runner " followed by that text.
            message = productName + ' ' + view.getActivityContext().getResources().getString(R.string.search_added_to_basket_text);
            trackAddToBasket();
            view.dismissAddedDialog();
        } else if (result.getCode() == 987) {
            message = result.getMessage();
            if (message == null || message.isEmpty()) message = getErrorMessage(2);
        } else if (result.getCode() == 409) {
                message = getErrorMessage(409);
             } else if (TextUtils.isEmpty(result.getMessage())) {
                message = getErrorMessage(2);
             } else {
                message = result.getMessage();
             }

        if (!message.isEmpty()) {
            view.showMessage(message);
        }
    }

    /**
     * Handles the void and authorize callbacks. Success here skips saving the cart. Any failure
     * shows the server message or, when that is missing or empty, type 2 resolved by AppUtils from
     * the context instead of through the view.
     */
    private void onAddToBasketResponse(boolean success, CallResult result) {

        view.showProgress(false);

        String message;

        if (success) {

            view.refreshBasketBadge();
            message = productName + ' ' + view.getActivityContext().getResources().getString(R.string.search_added_to_basket_text);
            trackAddToBasket();
            view.dismissAddedDialog();
        } else {
            message = result.getMessage();
            if (message == null || message.isEmpty()) message = AppUtils.getErrorMessage(view.getActivityContext(), 2);
        }

        if (!message.isEmpty()) {
            view.showMessage(message);
        }
    }


    /**
     * Merges keyword and product suggestions, skipping either part when it is null; errors are
     * ignored and leave the view unchanged.
     */
    public void loadSearchSuggestions(Switchable session, final String keyword) {
        suggestionService.search(session, keyword, new ResultCallback<SearchResult>() {
            @Override
            public void onSuccess(SearchResult result) {
                List<SearchTerm> terms = new ArrayList<>();
                List<SearchProduct> products = new ArrayList<>();
                if (result.getSuggestions() != null) {
                    if (result.getSuggestions().getKeywords() != null) {
                        terms.addAll(result.getSuggestions().getKeywords());
                    }
                    if (result.getSuggestions().getProducts() != null) {
                        products.addAll(result.getSuggestions().getProducts());
                    }
                }
                // Results are shown only while the view's query is non-null and non-empty, so a
                // response that arrives after the query is cleared is dropped.
                if (view.getSearchQuery() != null) {
                    if (!view.getSearchQuery().equals("")) {
                        view.showSearchSuggestions(terms, products);
                    }
                }
            }

            @Override
            public void onError(int errorType) {

            }
        });
    }

    /**
     * Shows recent search terms and the history section when there are any; an empty list only
     * hides the section.
     */
    public void loadHistory() {
        List<SearchTerm> terms = suggestionService.getRecentlyViewed(view.getActivityContext());
        if (!terms.isEmpty()) {
            view.showHistory(terms);
            view.setHistoryVisible(true);
        } else {
            view.setHistoryVisible(false);
        }
    }

    /**
     * Follows the same pattern for recently viewed catalog products, passing showVisible through
     * to the manager and hiding the section when nothing comes back.
     */
    public void loadCartItems(boolean showVisible) {
        List<app.catalog.product.Product> products = cartService.getRecentlyViewed(view.getActivityContext(), showVisible);
        if (!products.isEmpty()) {
            view.showCartItems(products);
            view.setCartVisible(true);
        } else {
            view.setCartVisible(false);
        }
    }
}
