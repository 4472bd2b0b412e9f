/*
 * Drives the shop-the-look screen: loads a set of looks and single products through the navigation
 * repository, turns each product's sorted options into titles, SKUs and in-stock flags for the
 * view, and adds the chosen SKUs to the cart or to a wish list. Cart and checkout results come
 * back through the order and payment listener callbacks. Those callbacks end the loading state,
 * then either report a message or refresh the view and send basket tracking. The fields
 * currentProductId and stockMessages are shared by the add flows and tracking, so each add path
 * sets them before its request goes out.
 */
package com.jd.jdsports.ui.shopthelook;

import android.text.TextUtils;

import com.jd.ifa.R;
import com.jd.jdsports.CartPersistence;
import com.jd.jdsports.analytics.EcommerceTracker;
import com.jd.jdsports.appsettings.FasciaConfig;
import com.jd.jdsports.util.AppUtils;
import com.jd.jdsports.util.text.TextHelper;
import com.privirio.meshcommercesdk.model.navigation.ProductFilter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.config.AppEnvironment;
import app.callback.ResultCallback;
import app.customer.account.CustomerManager;
import app.product.navigation.NavigationRepository;
import app.wishlist.MessageCallback;
import app.wishlist.WishListRepository;
import payment.callbacks.OrderListener;
import payment.callbacks.PaymentListener;
import app.cart2.CartManager;
import app.customer.account2.CustomerProfile;
import app.product.ProductInfo;
import c.i.a.i.f.catalog.ImagePath;
import c.i.a.i.f.catalog.Product;
import c.i.a.i.f.catalog.SortedOption;
import app.search.facet.SearchResponse;
import app.share.list.ShareGroup;
import app.share.list.Wishlist;
import app.tracking.core.ClientHeaders;
import app.tracking.core.Switchable;
import app.response.CallResult;

public class ShopTheLookPresenter implements ShopTheLookContract$Presenter, OrderListener, PaymentListener {
    /**
     * Ids set by the constructor and joined by joinProductIds; nothing here changes them.
     */
    private ArrayList<String> productIds;
    private WishListRepository cartService;
    private CartManager cartManager;
    private NavigationRepository repository;
    private CustomerManager sessionManager;
    /**
     * Cleared by detach, and every flow below calls it directly, so those flows expect to run
     * before detach.
     */
    private ShopTheLookContract$View view;

    /**
     * SKU of the item being added. It is read by addLookItem and trackProductView and overwritten
     * by addProductToBag, addLookToCart and the tracking loop.
     */
    private String currentProductId;
    /**
     * SKUs chosen by checkStockAndAdd. When non-null and non-empty, tracking reports each of them
     * instead of currentProductId; addProductToBag resets it to null.
     */
    private List<String> stockMessages;
    /**
     * Products of the loaded looks, set only by loadLooks. getStockMessage and checkStockAndAdd
     * index into it, so they expect loadLooks to have succeeded first.
     */
    private List<Product> looks;

    public ShopTheLookPresenter(ShopTheLookContract$View view, NavigationRepository repository,
                                WishListRepository cartService, CustomerManager sessionManager, CartManager cartManager, ArrayList<String> productIds) {
        this.view = view;
        this.repository = repository;
        this.cartService = cartService;
        this.sessionManager = sessionManager;
        this.cartManager = cartManager;
        this.productIds = productIds;

        // TODO: remove setter since it is already sub-type of BaseView now?
        view.setPresenter(this);
    }


    /**
     * Maps an option name to that option's SKU by exact, case-sensitive match, first match wins.
     * Returns null when no option has the name.
     */
    private String findOptionValue(Product product, String name) {
        for (SortedOption option : product.getSortedOptions()) {
            if (option.getName().equals(name)) {
                return option.getProduct().getSKU();
            }
        }
        return null;
    }

    /**
     * Outcome of a cart add, reached through onStatusComplete. Success persists the cart,
     * refreshes the view and tracks the added SKUs; failure picks one message by result code.
     */
    private void handleCartResult(boolean success, CallResult result) {
        view.setLoading(false);
        if (success) {
            CartPersistence.getInstance().saveCart(view.getContext());
            view.refreshView();
            trackSelectedProducts();
        } else {
            String message;
            // Code 987 shows the result's own text, or string 2 when that is null or empty, and
            // resyncs the cart count from the cart manager.
            if (result.getCode() == 987) {
                message = result.getMessage();
                if (message == null || message.isEmpty()) {
                    message = getMessage(2);
                }
                view.updateCartCount(cartManager.getContentsCount());
            } else if (result.getCode() != 409 && !TextUtils.isEmpty(result.getMessage())) {
                message = getMessage(2);
            } else {
                message = getMessage(409);
            }
            // An empty string from the view means no message is shown.
            if (!message.isEmpty()) {
                view.showMessage(message);
            }
        }
    }

    /**
     * Outcome of the checkout steps. It ends loading in both cases and, unlike handleCartResult,
     * does not save the cart. On failure it shows the result's text, or the AppUtils error text
     * for id 2 when that is blank.
     */
    private void handleLoadResult(boolean success, CallResult result) {
        view.setLoading(false);
        if (success) {
            view.refreshView();
            trackSelectedProducts();
        } else {
            String message = result.getMessage();
            if (message == null || message.isEmpty()) {
                message = AppUtils.getErrorMessage(view.getContext(), 2);
            }
            view.showMessage(message);
        }
    }

    /**
     * Sends one basket event per SKU in stockMessages, or a single event for currentProductId when
     * the list is null or empty. The loop leaves currentProductId at the last listed SKU.
     */
    private void trackSelectedProducts() {
        if (stockMessages == null || stockMessages.isEmpty()) {
            trackProductView();
        } else {
            for (String prodId : stockMessages) {
                currentProductId = prodId;
                trackProductView();
            }
        }
    }

    /**
     * Local add path. It builds the item from currentProductId, which the caller must already have
     * set. An item the service already contains is not added again, and message 19 is shown
     * instead of 20.
     */
    private void addLookItem(Product product, String option) {

        ProductInfo productInfo = new ProductInfo(currentProductId,
                product.getName(),
                option,
                product.getPrice().getCurrency(),
                product.getPrice().getAmount(),
                product.getResizedMainImage(),
                TextHelper.lastEntryText(product),
                product.getBrandName());

        if (cartService.containsItem(productInfo)) {
            view.showMessage(getMessage(19));
        } else {
            cartService.addItemAndRefresh(view.getContext(), productInfo, getMessage(34), true);
            view.showMessage(getMessage(20));
            view.showAddedItem(productInfo);
        }
    }

    /**
     * Joins the constructor's ids with commas and no spaces. ["a", "b", "c"] gives "a,b,c", a
     * single id gives just that id, and an empty list gives an empty string.
     */
    public String joinProductIds() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < productIds.size(); i++) {
            sb.append(productIds.get(i));
            if (i < productIds.size() - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * Treated the same as onUpdateComplete.
     */
    @Override
    public void onAuthorizeComplete(boolean success, CallResult result, JSONObject data) {
        handleLoadResult(success, result);
    }

    /**
     * Callbacks with empty bodies, here and below, ignore their events. Only onAuthorizeComplete,
     * onLoadComplete, onUpdateComplete and onStatusComplete act.
     */
    @Override
    public void onCaptureComplete(boolean success, CallResult result, JSONObject data) {
    }

    @Override
    public void onRefundComplete(boolean success, CallResult result, JSONObject data) {
    }

    @Override
    public void onVoidComplete(boolean success, CallResult result, JSONObject data) {
    }

    /**
     * Resolves a message id through the view, so the view decides the text for each id.
     */
    public String getMessage(int messageId) {
        return view.getMessage(messageId);
    }

    /**
     * Success does not end loading here. It asks the cart manager to update checkout details with
     * this presenter as listener, and loading stays on for that follow-up result. Failure ends
     * loading and shows the result's text as is.
     */
    @Override
    public void onLoadComplete(boolean success, CallResult result, JSONObject data) {
        if (success) {
            // Perform update after load to process order data
            cartManager.updateCheckoutDetails(CustomerProfile.getInstance(), this, true, null);
        } else {
            view.setLoading(false);
            view.showMessage(result.getMessage());
        }
    }

    @Override
    public void onUpdateComplete(boolean success, CallResult result, JSONObject data) {
        handleLoadResult(success, result);
    }

    @Override
    public void onHoldComplete(boolean success, CallResult result) {
    }

    @Override
    public void onResumeComplete(boolean success, CallResult result) {
    }

    @Override
    public void onDeleteComplete(boolean success, CallResult result) {
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onReleaseComplete(boolean success, CallResult result) {
    }

    @Override
    public void onPrepareComplete(boolean success, CallResult result) {
    }

    @Override
    public void onStatusComplete(boolean success, CallResult result, JSONObject data) {
        handleCartResult(success, result);
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onSubmitComplete(boolean success, CallResult result, JSONObject data) {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onCreateComplete(boolean success, CallResult result, JSONObject data) {
    }

    public void onConfirmComplete(boolean success, CallResult result, JSONObject data) {
    }

    public void onValidateComplete(boolean success, CallResult result, JSONObject data) {
    }

    public void onRetrieveComplete(boolean success, CallResult result, JSONObject data) {
    }

    @Override
    public void onSaveComplete(boolean success, CallResult result, JSONObject data) {
    }

    public void onVerifyComplete(boolean success, CallResult result, JSONObject data) {
    }

    public void onApplyComplete(boolean success, CallResult result, JSONObject data) {
    }

    public void onCloseComplete(boolean success, CallResult result, JSONObject data) {
    }

    @Override
    public void onInitComplete(boolean success, CallResult result) {
    }

    @Override
    public void onSearchComplete(boolean success, CallResult result, JSONObject data) {
    }

    @Override
    public void onCloseComplete(boolean success, CallResult result) {
    }

    @Override
    public void onBindComplete(boolean success, CallResult result, JSONObject data) {
    }

    @Override
    public void onPollComplete(boolean success, CallResult result, JSONObject data) {
    }

    @Override
    public void onCallComplete(boolean success, CallResult result, JSONObject data) {
    }

    @Override
    public void onCancelComplete(boolean success, CallResult result) {
    }

    @Override
    public void onCheckComplete(boolean success, CallResult result) {
    }

    @Override
    public void onFetchComplete(boolean success, CallResult result, JSONObject data) {
    }

    @Override
    public void onPauseComplete(boolean success, CallResult result) {
    }

    @Override
    public void onSubmitComplete2(boolean success, CallResult result, JSONObject data) {
    }

    @Override
    public void onListComplete(boolean success, CallResult result, JSONArray data) {
    }

    public void onClearComplete(boolean success, CallResult result) {
    }

    public void onRestoreComplete(boolean success, CallResult result) {
    }

    public void onRemoveComplete(boolean success, CallResult result) {
    }

    public void onMergeComplete(boolean success, CallResult result) {
    }

    public void onRefreshComplete(boolean success, CallResult result) {
    }


    /**
     * Fetches filter groups over the given connection and stores the returned products in looks
     * before showing them. Both outcomes end the loading state.
     */
    public void loadLooks(Switchable connection, List<String> lookIds) {
        repository.loadFilterGroups(connection, new ResultCallback<SearchResponse>() {
            @Override
            public void onSuccess(SearchResponse response) {
                view.setLoading(false);
                looks = response.getProducts();
                view.showLooks(response.getProducts());
            }

            @Override
            public void onError(int messageId) {
                view.setLoading(false);
                view.showMessage(getMessage(messageId));
            }
        });
    }

    /**
     * Returns the SKU at option position of look idx when its stock status equals "IN STOCK"
     * ignoring case. Returns the localized out-of-stock string when it does not, and null when the
     * look's options list is null or empty. position must lie in 0..size-1. For example, statuses
     * [IN STOCK, sold out] with position 1 give the out-of-stock string.
     */
    public String getStockMessage(int idx, int position) {
        List<SortedOption> options = looks.get(idx).getSortedOptions();
        if (options == null) return null;
        int size = options.size();
        if (!options.isEmpty()) {
            String[] optionTitles = new String[size];
            String[] productIds = new String[size];
            boolean[] stockStatus = new boolean[size];

            for (int i = 0; i < size; i++) {
                optionTitles[i] = options.get(i).getName();
                productIds[i] = options.get(i).getProduct().getSKU();
                stockStatus[i] = options.get(i).getProduct().getStockStatus().equalsIgnoreCase("IN STOCK"); // not cool to use hardcoded things
            }

            if (stockStatus[position]) {
                return productIds[position];
            } else {
                return view.getContext().getString(R.string.item_out_of_stock);
            }
        }

        return null;
    }


    /**
     * Adds one unit of a single SKU. Clearing stockMessages makes the later tracking report just
     * this SKU. Without an enabled connection it shows message 1 and sends nothing.
     */
    public void addProductToBag(String productId, JSONArray tracking, boolean track) {
        currentProductId = productId;
        stockMessages = null;
        view.resetView();
        if (view.getConnection().isEnabled()) {
            view.setLoading(true);
            cartManager.addProduct(productId, 1, tracking, null, this, track);
        } else {
            view.showMessage(getMessage(1));
        }
    }

    public void setTitle(String title) {
        view.setTitle(title);
    }


    /**
     * Reads each look's selected option from the ShopTheLookHelper singleton and subtracts one for
     * getStockMessage's zero-based position, so selection 2 checks option 1. The first look with
     * no SKU, or out of stock, stops the whole add with a numbered message such as "Product 2 is
     * Out of Stock". Otherwise all SKUs become stockMessages and go to the cart in one request,
     * tracked only when the tracker reports a valid session.
     */
    public void checkStockAndAdd() {
        List<String> productIds = new ArrayList<>();
        ShopTheLookHelper helper = ShopTheLookHelper.getInstance();

        for (int i = 0; i < looks.size(); i++) {
            String selectedProductId = getStockMessage(i, helper.getSelectedOption(i) - 1);
            // Matches the same localized string getStockMessage returns for a sold-out option.
            if (selectedProductId == null || selectedProductId.equals(view.getContext().getString(R.string.item_out_of_stock))) {
                view.showMessage("Product " + (i + 1) + " is Out of Stock");
                return;
            } else {
                productIds.add(selectedProductId);
            }
        }

        stockMessages = productIds;
        addListToBag(productIds, null, AppUtils.getTracker().hasValidSession(view.getContext()));
    }

    /**
     * Fetches one product and gives the view parallel arrays of option titles, SKUs and in-stock
     * flags, where index i of each describes option i. A product with no options shows message 27
     * and a null product shows message 26; loading ends after either.
     */
    public void loadLookDetails(String productId, boolean followUp) {
        view.setLoading(true);
        repository.fetchProduct(view.getConnection(), productId, followUp, new ResultCallback<Product>() {
            @Override
            public void onSuccess(Product product) {
                if (product != null) {
                    List<SortedOption> options = product.getSortedOptions();
                    int size = options.size();
                    if (size == 0) {
                        view.showMessage(getMessage(27)); // TODO: change to currently loading
                    } else {
                        String[] optionTitles = new String[size];
                        String[] productIds = new String[size];
                        boolean[] stockStatus = new boolean[size];

                        for (int i = 0; i < size; i++) {
                            optionTitles[i] = options.get(i).getName();
                            productIds[i] = options.get(i).getProduct().getSKU();
                            stockStatus[i] = options.get(i).getProduct().getStockStatus().equalsIgnoreCase("IN STOCK"); // not cool to use hardcoded things
                        }

                        view.showOptions(optionTitles, stockStatus, productIds, product);
                    }
                } else {
                    view.showMessage(getMessage(26));
                }
                view.setLoading(false);
            }

            @Override
            public void onError(int messageId) {
                view.setLoading(false);
                view.showMessage(getMessage(messageId));
            }
        });
    }


    /**
     * Resolves the chosen option name to a SKU first; with no match it shows message 27. A
     * non-null productId is used as a wish list id: the list's current SKUs plus the new one are
     * sent in one ShareGroup, together with store, customer and app ids. A null productId takes
     * the local addLookItem path instead.
     */
    public void addLookToCart(int listId, String productId, Product prodId, String option) {
        currentProductId = findOptionValue(prodId, option);

        if (currentProductId != null) {
            if (productId != null) {
                view.setProcessing(true);
                Wishlist wishlist = cartService.findList(productId);
                ShareGroup shareGroup = new ShareGroup();
                List<ShareGroup.ProductEntry> productEntryList = new ArrayList<>();
                if (!wishlist.getProducts().isEmpty()) {
                    for (int i = 0; i < wishlist.getProducts().size(); i++) {
                        ShareGroup.ProductEntry productEntry = new ShareGroup.ProductEntry();
                        ShareGroup.ProductSku productSku = new ShareGroup.ProductSku();
                        productSku.setSku(wishlist.getProducts().get(i).getProduct().getSKU());
                        productEntry.setProduct(productSku);
                        productEntryList.add(productEntry);
                    }
                }
                // The new SKU goes after the list's existing entries.
                ShareGroup.ProductEntry productEntry = new ShareGroup.ProductEntry();
                ShareGroup.ProductSku productSku = new ShareGroup.ProductSku();
                productSku.setSku(currentProductId);
                productEntry.setProduct(productSku);
                productEntryList.add(productEntry);
                shareGroup.setProducts(productEntryList);


                final String addedSku = currentProductId;
                cartService.addItemRemote(view.getConnection(), shareGroup, productId,
                        FasciaConfig.getInstance().getStore(),
                        sessionManager.getCustomerId(view.getContext()),
                        AppEnvironment.getInstance().getAppId(),
                        new MessageCallback() {
                            @Override
                            public void onSuccess(String result) {
                                // Success and error both end processing and reset the view before
                                // showing their message.
                                view.setProcessing(false);
                                view.resetView();
                                view.showMessage(getMessage(20));
                                // The SKU is captured when the request is sent, so a later call
                                // cannot change it.
                                if (addedSku != null) {
                                    view.showAddedProduct(addedSku, prodId);
                                }

                            }

                            @Override
                            public void onError(int messageId) {
                                view.setProcessing(false);
                                view.resetView();
                                view.showMessage(getMessage(messageId));
                            }
                        });
            } else {
                view.resetView();
                addLookItem(prodId, option);
            }
        } else {
            view.showMessage(getMessage(27));
        }


    }

    /**
     * Reports one unit of the cached product for currentProductId as a basket change. It uses the
     * path of the product's last category, or an empty name when that category is null or its path
     * is blank. Nothing is tracked when the product is not cached or has no categories.
     */
    public void trackProductView() {
        Product product = repository.getCachedProduct(currentProductId);
        if (product != null && !product.getCategories().isEmpty()) {
            ImagePath category = product.getCategories().get(product.getCategories().size() - 1);
            String categoryName = category != null && !TextUtils.isEmpty(category.getPath()) ? category.getPath() : "";

            EcommerceTracker.getInstance().trackBasketChange(product.getSKU(),
                    product.getName(),
                    (product.getBrandName()),
                    1 + "",
                    product.getPrice().getAmount(),
                    categoryName,
                    product.getPrice().getCurrency(),
                    true,
                    false,
                    view.getContext());
        }
    }

    /**
     * Only stores the category, page (as offset), page size and filters on the repository; no
     * request is made here.
     */
    public void applyFilters(String categoryId, int page, int pageSize, List<ProductFilter> filters) {
        repository.setCategoryId(categoryId);
        repository.setOffset(page);
        repository.setPageSize(pageSize);
        repository.setFilters(filters);
    }

    /**
     * Like loadLookDetails, but it passes client headers built from the context instead of the
     * view's connection. It gives the view only option titles with the product. A null product
     * shows message 2, and loading ends before either outcome is shown.
     */
    public void loadLook(String id, boolean useCache) {
        view.setLoading(true);
        repository.fetchProduct(new ClientHeaders(view.getContext()), id, useCache, new ResultCallback<Product>() {
            @Override
            public void onSuccess(Product product) {
                view.setLoading(false);
                if (product != null) {
                    int size = product.getSortedOptions().size();
                    if (size == 0) {
                        view.showMessage(getMessage(27)); // TODO: change to currently loading
                    } else {

                        String[] optionTitles = new String[size];
                        for (int i = 0; i < size; i++) {
                            optionTitles[i] = product.getSortedOptions().get(i).getName();
                        }

                        view.showProductOptions(product, optionTitles);
                    }
                } else {
                    view.showMessage(getMessage(2));
                }
            }

            @Override
            public void onError(int messageId) {
                view.setLoading(false);
                view.showMessage(getMessage(messageId));
            }
        });
    }

    /**
     * Adds one unit of each listed SKU in a single cart request, with this presenter as listener.
     * Without an enabled connection it shows message 1 instead.
     */
    public void addListToBag(List<String> products, JSONArray tracking, boolean track) {
        view.resetView();
        if (view.getConnection().isEnabled()) {
            view.setLoading(true);
            cartManager.addProducts(products, 1, tracking, null, this, track);
        } else {
            view.showMessage(getMessage(1));
        }
    }


    /**
     * Shows progress before asking the view to load its data.
     */
    @Override
    public void start() {
        view.showProgress();
        view.loadData();
    }

    /**
     * Drops the repository, wish list service, customer manager and view; cartManager and
     * productIds stay set.
     */
    public void detach() {
        repository = null;
        cartService = null;
        sessionManager = null;
        view = null;
    }
}
