/*
 * Acts as the go-between for the product detail screen, the navigation and wishlist repositories,
 * and the CartManager singleton. Products are read from the repository cache by SKU to build share
 * text and option arrays for the view. Basket requests go to CartManager with this presenter as
 * the listener, and the basket callbacks then redisplay the cached product for the constructor's
 * productSku or show an error through getMessage. Wishlist adds either send a rebuilt product list
 * to a remote list or add the item locally. The view and productSku are fixed at construction, and
 * many listener callbacks do nothing.
 */
package com.jd.jdsports.ui.productdetail.activity;

import c.i.a.i.f.catalog.Product;
import c.i.a.i.f.catalog.SortedOption;
import app.share.list.ShareGroup;
import app.share.list.Wishlist;
import payment.callbacks.OrderListener;
import payment.callbacks.PaymentListener;
import app.config.AppEnvironment;
import app.callback.ResultCallback;
import app.customer.account.CustomerAccount;
import app.customer.account.CustomerManager;
import app.customer.account.TokenStore;
import app.product.navigation.NavigationRepository;
import app.wishlist.MessageCallback;
import app.wishlist.WishListRepository;
import app.cart2.CartManager;
import app.product.ProductInfo;
import app.rating.Rating;
import app.tracking.core.ClientHeaders;
import app.response.CallResult;

import com.jd.ifa.R;
import com.jd.jdsports.CartPersistence;
import com.jd.jdsports.appsettings.FasciaConfig;
import com.jd.jdsports.util.AppUtils;
import com.privirio.meshcommercesdk.oauth.AccessToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductDetailsPresenter implements ProductDetailContract$Presenter,
        PaymentListener, OrderListener {

    /**
     * Receives every UI update and resolves message text; fixed for the presenter's lifetime.
     */
    private final ProductDetailContract$View view;

    /**
     * Only its getCachedProduct lookup is used, so each product method depends on the product
     * already being cached.
     */
    private final NavigationRepository productRepository;

    /**
     * Basket callbacks re-read this SKU to redisplay the product, whatever SKU was passed to
     * addToBasket.
     */
    private final String productSku;

    /**
     * Serves both wishlist paths: lookup and remote add for named lists, containment check and
     * local add otherwise.
     */
    private final WishListRepository wishlistManager;

    public ProductDetailsPresenter(ProductDetailContract$View view,
                                    NavigationRepository
                                            productRepository,
                                    WishListRepository wishlistManager,
                                    String productId) {

        this.view = view;
        this.productRepository = productRepository;
        this.productSku = productId;
        this.wishlistManager = wishlistManager;
    }

    /**
     * Does nothing; all work starts from explicit calls by the view.
     */
    @Override
    public void start() {
    }

    /**
     * Builds the text as the resource prefix, a space, then the URL, so a prefix "Look" and URL
     * value u give "Look u".
     */
    public void shareProduct(String id) {
        Product product = productRepository.getCachedProduct(id);
        if (product != null && product.getURL() != null && !product.getURL().isEmpty()) {
            String shareableText = view.getMessageText(R.string.product_detail_sharing)
                   + " "+ product.getURL();
            view.showShareIntent(shareableText);
        } else {
            // A missing product, a null URL and an empty URL all end here with the code 2 message.
            view.showError(getMessage(2));
        }
    }

    /**
     * This and the other empty callbacks are no-ops; only the basket, update, finish, cancel and
     * reset callbacks change the view.
     */
    @Override
    public void onInitComplete(boolean success, CallResult result) {
    }

    @Override
    public void onSaveComplete(boolean success, CallResult result, JSONObject data) {
    }

    @Override
    public void onCallComplete(boolean success, CallResult result, JSONObject data) {
    }

    /**
     * Clears the basket loading state before branching so the indicator stops on both outcomes.
     */
    @Override
    public void onVoidComplete(boolean success, CallResult result, JSONObject data) {
        view.setLoadingFor(false, "basket");
        if (success) {
            // Re-reads the cached product for productSku so the view shows it next to the cart
            // success state.
            Product product = productRepository.getCachedProduct(productSku);
            view.showProduct(product);
            view.showBasketSuccess(CartManager.getInstance(), product);
        } else {
            // Only failure re-enables the basket action; success leaves it as the view set it.
            view.setActionEnabled(true, "basket");
            // Maps the result code to text through getMessage rather than showing the server
            // message.
            view.showError(getMessage(result.getCode()));
        }

    }

    @Override
    public void onReleaseComplete(boolean success, CallResult result) {
    }

    @Override
    public void onCaptureComplete(boolean success, CallResult result, JSONObject data) {
    }

    /**
     * Clears both the loading and refreshing indicators; a failure shows the raw result message,
     * not a mapped one.
     */
    @Override
    public void onUpdateComplete(boolean success, CallResult result, JSONObject data) {
        view.setLoading(false);
        view.setRefreshing(false);
        if (success) {
            view.showContent();
        } else {
            view.showError(result.getMessage());
        }

    }

    @Override
    public void onCreateComplete(boolean success, CallResult result, JSONObject data) {
    }

    @Override
    public void onLoadComplete(boolean success, CallResult result, JSONObject data) {
    }

    @Override
    public void onSearchComplete(boolean success, CallResult result, JSONObject data) {
    }

    @Override
    public void onListComplete(boolean success, CallResult result, JSONArray data) {
    }

    @Override
    public void onDeleteComplete(boolean success, CallResult callResult) {
    }

    @Override
    public void onPrepareComplete(boolean success, CallResult result) {
    }

    @Override
    public void onBindComplete(boolean success, CallResult result, JSONObject data) {
    }

    @Override
    public void onPauseComplete(boolean success, CallResult result) {
    }

    @Override
    public void onResumeComplete(boolean success, CallResult result) {
    }

    public void onClearComplete(boolean success, CallResult result) {
    }

    public void onRestoreComplete(boolean success, CallResult result) {
    }

    @Override
    public void onHoldComplete(boolean success, CallResult result) {
    }

    @Override
    public void onCloseComplete(boolean success, CallResult result) {
    }

    @Override
    public void onSubmitComplete2(boolean success, CallResult result, JSONObject data) {
    }

    @Override
    public void onRefundComplete(boolean success, CallResult result, JSONObject data) {
    }

    @Override
    public void onStatusComplete(boolean success, CallResult result, JSONObject data) {
        view.setLoadingFor(false, "basket");
        if (success) {
            // Success also saves the cart with the view's context before the product is
            // redisplayed.
            CartPersistence.getInstance().saveCart(view.getContext());
            Product product = productRepository.getCachedProduct(productSku);
            view.showProduct(product);
            view.showBasketSuccess(CartManager.getInstance(), product);
        } else {
            // Code 987 shows the result message, falling back to the code 2 text when it is null
            // or empty. Code 409 re-enables the basket action and shows the code 27 text. Any
            // other code shows the raw message. Only the 409 branch re-enables the action.
            switch (result.getCode()) {
                case 987:
                    String errorMsg = result.getMessage();

                    if (errorMsg == null || errorMsg.isEmpty()) {
                        errorMsg = getMessage(2);
                    }
                    view.showError(errorMsg);
                    break;
                case 409:
                    view.setActionEnabled(true, "basket");
                    view.showError(getMessage(27));
                    break;
                default:
                    view.showError(result.getMessage());
            }
        }
    }

    @Override
    public void onCancelComplete(boolean success, CallResult result) {
    }

    @Override
    public void onCheckComplete(boolean success, CallResult result) {
    }

    @Override
    public void onPollComplete(boolean success, CallResult result, JSONObject data) {
    }

    @Override
    public void onSubmitComplete(boolean success, CallResult result, JSONObject data) {
        // A line appended to an existing cart (CartManager request 10) ends like any other add.
        onVoidComplete(success, result, data);
    }

    /**
     * Same flow as onVoidComplete, except that code 409 maps to the code 27 text instead of its
     * own code.
     */
    @Override
    public void onAuthorizeComplete(boolean success, CallResult result, JSONObject data) {
        view.setLoadingFor(false, "basket");
        if (success) {
            Product product = productRepository.getCachedProduct(productSku);
            view.showProduct(product);
            view.showBasketSuccess(CartManager.getInstance(), product);
        } else {
            view.setActionEnabled(true, "basket");
            if (result.getCode() == 409) {
                view.showError(getMessage(27));
            } else {
                view.showError(getMessage(result.getCode()));
            }
        }
    }

    @Override
    public void onFetchComplete(boolean success, CallResult result, JSONObject data) {
    }

    @Override
    public void onFinished() {
        // With no context nothing is cleared, and the loading and progress indicators stay as they
        // were.
        if (view.getContext() != null) {
            CustomerManager customerManager =
                    CustomerManager.getInstance(CustomerAccount.getInstance(), TokenStore.getInstance());
            ClientHeaders headers = new ClientHeaders(view.getContext());

            // Both callbacks clear loading and progress the same way, so the token check's outcome
            // does not change what the view shows; the clearing only waits for the check to
            // finish.
            customerManager.ensureValidToken(headers, view.getContext(), new ResultCallback<AccessToken>() {
                @Override
                public void onSuccess(AccessToken data) {
                    view.setLoading(false);
                    view.hideProgress();
                }

                @Override
                public void onError(int status) {
                    view.setLoading(false);
                    view.hideProgress();
                }
            });
        }
    }

    /**
     * Unlike onFinished, clears the indicators at once, without a token check or context test.
     */
    @Override
    public void onCancelled() {
        view.setLoading(false);
        view.hideProgress();
    }

    /**
     * Two steps: AppUtils turns the code into a string resource id, then the view resolves that id
     * to text.
     */
    public String getMessage(int code) {
        return view.getMessageText(AppUtils.getErrorStringResId(code));
    }

    /**
     * Shows the product options
     */
    public void showProductOptions(String id) {

        // A missing product gives the code 26 message; a product with a null or empty option list
        // gives code 27.
        Product product = productRepository.getCachedProduct(id);
        if (product != null) {

            List<SortedOption> options = product.getSortedOptions();
            if (options != null && !options.isEmpty()) {
                // The arrays run in parallel: index i holds option i's name and its product's SKU,
                // so options S and M with SKUs a and b give [S, M] and [a, b].
                String sizeOptions[] = new String[product.getSortedOptions().size()];
                String brandNames[] = new String[product.getSortedOptions().size()];

                for (int i = 0; i < product.getSortedOptions().size(); i++) {
                    sizeOptions[i] = product.getSortedOptions().get(i).getName();
                    brandNames[i] = product.getSortedOptions().get(i).getProduct().getSKU();

                }
                view.showSizeOptions(sizeOptions, brandNames, product);
            } else {
                view.showError(getMessage(27));
            }
        } else {
            view.showError(getMessage(26));
        }
    }

    public void showMessage(String message) {
        view.showMessage(message);
    }

    public void showStockStatus(String id) {
        Product product = productRepository.getCachedProduct(id);
        if (product != null) {
            List<SortedOption> options = product.getSortedOptions();
            // Same lookup and error codes as showProductOptions, plus a parallel stock flag for
            // each option.
            if (options != null && !options.isEmpty()) {
                int size = options.size();
                String stockOptions[] = new String[size];
                String brandNames[] = new String[size];
                boolean stockStatus[] = new boolean[size];

                for (int i = 0; i < size; i++) {
                    stockOptions[i] = product.getSortedOptions().get(i).getName();
                    brandNames[i] = product.getSortedOptions().get(i).getProduct().getSKU();
                    // The flag is true only for the status text "IN STOCK", compared ignoring
                    // case; any other status is false.
                    stockStatus[i] = product.getSortedOptions().get(i).getProduct().getStockStatus().equalsIgnoreCase("IN STOCK");

                }
                view.showStockOptions(stockOptions, stockStatus, brandNames, product);
            } else {
                // This branch resolves its text with AppUtils.getErrorMessage and the view's
                // context instead of getMessage.
                view.showError(AppUtils.getErrorMessage(view.getContext(), 27));
            }
        } else {
            view.showError(getMessage(26));
        }
    }

    /**
     * Adds the product to wishlist
     */
    public void addToWishlist(String sku, final String skuId, String listId, String listName, final ProductInfo item, String strId) {
        // A non-null listId selects the remote path for an existing named list; a null listId adds
        // the item locally.
        if (listId != null) {
            //existed list
            Wishlist wishlist = wishlistManager.findList(listId);
            // The store and app ids are only passed along to the remote add call.
            String storeId = FasciaConfig.getInstance().getStore();
            String fasciaId = AppEnvironment.getInstance().getAppId();
            ShareGroup shareGroup = new ShareGroup();
            List<ShareGroup.ProductEntry> productEntryList = new ArrayList<>();
            // The request carries the whole product list: each SKU already in the list is copied
            // in order, and the new skuId is appended last, so a list holding a and b plus c sends
            // a, b, c.
            if (wishlist.getProducts().size() > 0) {
                for (int i = 0; i < wishlist.getProducts().size(); i++) {
                    ShareGroup.ProductEntry productEntry = new ShareGroup.ProductEntry();
                    ShareGroup.ProductSku productSku = new ShareGroup.ProductSku();
                    productSku.setSku(wishlist.getProducts().get(i).getProduct().getSKU());
                    productEntry.setProduct(productSku);
                    productEntryList.add(productEntry);
                }

            }
            ShareGroup.ProductEntry productEntry = new ShareGroup.ProductEntry();
            ShareGroup.ProductSku productSku = new ShareGroup.ProductSku();
            productSku.setSku(skuId);
            productEntry.setProduct(productSku);
            productEntryList.add(productEntry);
            // The public flag and label come from the existing list, and the type is always
            // "customer".
            shareGroup.setPublic(wishlist.getIsPublic());
            shareGroup.setProducts(productEntryList);
            shareGroup.setLabel(wishlist.getName());
            shareGroup.setType("customer");
            // Only the remote path shows a wishlist loading state, and both callbacks clear it and
            // re-enable the action.
            view.setLoadingFor(true, "wishlist");
            wishlistManager.addItemRemote(new ClientHeaders(view.getContext()), shareGroup, listId, storeId, listName, fasciaId,
                    new MessageCallback() {
                        @Override
                        public void onSuccess(String message) {
                            view.setLoadingFor(false, "wishlist");
                            view.setActionEnabled(true, "wishlist");
                            view.showWishlistResult(skuId, item);

                            // The code 20 text is shown through showError only when the returned
                            // message equals "success" ignoring case; the item result is shown
                            // either way.
                            if (message.equalsIgnoreCase("success")) {
                                view.showError(getMessage(20));
                            }
                        }

                        @Override
                        public void onError(int code) {
                            view.setLoadingFor(false, "wishlist");
                            view.setActionEnabled(true, "wishlist");
                            // The failure code is mapped through getMessage like the other errors.
                            view.showError(getMessage(code));
                        }
                    });
        } else {
            // The local path re-enables the action first, before any check or add.
            view.setActionEnabled(true, "wishlist");

            // An item already in the wishlist gets the code 19 message and is not added again.
            if (wishlistManager.containsItem(item)) {
                view.showError(getMessage(19));
            } else {
                // Adds with the refresh flag true, then reports through the code 20 message and
                // the item result.
                wishlistManager.addItemAndRefresh(view.getContext(), item, strId, true);
                view.showError(getMessage(20));
                view.showWishlistResult(skuId, item);
            }
        }
    }

    /**
     * This and the following short methods pass straight through to the view, so the view's code
     * owns their behaviour.
     */
    public void hideLoading() {
        view.hideLoadingIndicator();
    }

    public void showErrorCode(int id) {
        view.showError(getMessage(id));
    }

    public void setProgressVisible(boolean active) {
        view.setRefreshing(active);
    }

    public void toggleLoading(boolean active) {
        view.setLoading(active);
    }

    public void showProductDetail(Product item) {
        view.showProductInfo(item);
    }

    public void showContent() {
        view.showContent();
    }

    public void showEmptyState() {
        view.showEmptyState();
    }

    /**
     * Always asks for quantity 1 and passes this presenter as the listener. The loading state is
     * set before the call so the basket callbacks can clear it.
     */
    public void addToBasket(String sku, JSONArray customizations, JSONObject info, boolean replace) {
        view.setLoadingFor(true, "basket");
        CartManager.getInstance().addProduct(
                sku,
                1,
                customizations,
                info,
                this,
                replace);
    }

    public void addToCart(String id, String optionSku, Product product, boolean isBasket, boolean isPreview) {
        // Customisation sets take precedence: such products open the selection dialog even if they
        // are gift cards.
        if (product.getCustomisationSets() != null && product.getCustomisationSets().size() > 0) {
            view.showSelectionDialog(product, id, optionSku);
        }
        else if (product.getProductType() != null && product.getProductType().equals("VIRTUAL_GIFTCARD"))
        {
            view.showGiftCardForm(id, optionSku);
        }
        else {
            // Plain products go straight to the basket with no customisations or extra info, and
            // isPreview is forwarded as the replace flag.
            addToBasket(id, null, null, isPreview);
        }
    }

    @Override
    public void onReset() {
        // Hides progress only; the loading flag set by toggleLoading is left as it is.
        view.hideProgress();
    }

    /**
     * Shows the product reccomendations
     */
    public void showRecommendations(List<Rating> reccomendations) {
        // Passes the ratings list straight to the view.
        view.showRecommendations(reccomendations);
    }


}
