/*
 * Drives the wish list detail screen, turning repository, navigation and cart results into calls
 * on the view it was built with. Adding to the bag starts in addProduct, which either adds a
 * dotted SKU directly or resolves a size through showProductOptions; a chosen size then reaches
 * refreshWishList, which adds one unit to the cart and reports the outcome through a
 * PaymentListener. loadWishList looks a list up by id and picks between the list, empty and error
 * states. The field currentWishListId is shared between addToWishList and the 409 branch of the
 * cart listener.
 */
package com.jd.jdsports.ui.wishlist.wishlistdetail;

import android.content.Context;
import android.text.TextUtils;

import payment.callbacks.PaymentListener;
import app.config.AppEnvironment;
import c.i.a.i.f.catalog.ImagePath;
import c.i.a.i.f.catalog.Product;
import c.i.a.i.f.catalog.SortedOption;
import app.share.list.ProductItem;
import app.share.list.ShareGroup;
import app.share.list.Wishlist;
import app.tracking.core.ClientHeaders;
import app.response.CallResult;
import app.callback.ResultCallback;
import app.customer.account.CustomerAccount;
import app.customer.account.CustomerManager;
import app.customer.account.TokenStore;
import app.product.navigation.NavigationRepository;
import app.wishlist.MessageCallback;
import app.wishlist.WishListCallback;
import app.wishlist.WishListRepository;
import app.cart2.CartManager;
import app.customer.account2.CustomerProfile;
import com.jd.jdsports.CartPersistence;
import com.jd.jdsports.analytics.EcommerceTracker;
import com.jd.jdsports.appsettings.FasciaConfig;
import com.jd.jdsports.util.AppUtils;
import com.jd.jdsports.util.validity.DateChecker;
import com.privirio.meshcommercesdk.oauth.AccessToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WishListPresenter implements WishListContract$Presenter {
    
    /**
     * Every result, including those arriving in asynchronous callbacks, is delivered to this
     * single view.
     */
    private WishListContract$View view;
    private WishListRepository     wishListService;
    private NavigationRepository   requestService;
    private CustomerManager        authService;
    /**
     * Written only by addToWishList's branch for a non-empty list id and read only in the
     * void-complete 409 path; it stays null until that branch has run.
     */
    private String currentWishListId;
    
    /**
     * Registers itself with the view through setPresenter, so the view must already be able to
     * accept a presenter when this constructor runs.
     */
    public WishListPresenter(WishListContract$View view,
                             WishListRepository wishListService,
                             NavigationRepository requestService,
                             CustomerManager authService) {
        this.view = view;
        this.wishListService = wishListService;
        this.requestService = requestService;
        this.authService = authService;
        view.setPresenter(this);
    }
    
    @Override
    public void start() {
    
    }
    
    /**
     * Pushes the cart singleton's current count to the view; the void, authorize and status
     * callbacks all call it, so the count is refreshed whether the add succeeded or failed.
     */
    private void showCartCount() {
        this.view.setCartCount(CartManager.getInstance().getCount());
    }
    
    /**
     * A SKU containing a dot is added straight to the cart; otherwise a size has to be chosen
     * first. For example, SKU 123.45 goes directly to refreshWishList while 12345 takes the size
     * path. With no wish list id the full product is fetched so its options are available; with an
     * id the passed product's options are used as they are.
     */
    public void addProduct(final Product product, final String wishListId, final boolean isFromSearch) {
        if (product.getSKU().contains(".")) {
            refreshWishList(product, product.getSKU(), isFromSearch);
        } else {
            if (wishListId == null) {
                view.setLoading(true);
                // The loyalty flag sent with the fetch is the result of DateChecker.isNotBefore
                // comparing the customer's loyalty value with the current time.
                requestService.fetchProduct(new ClientHeaders(view.getContext()), product.getSKU(),
                                            DateChecker.isNotBefore(
                                                    CustomerProfile.getInstance().getLoyalty(),
                                                    Calendar.getInstance().getTime()),
                                            new ResultCallback<Product>() {
                                                @Override
                                                public void onError(int error) {
                                                    
                                                    // Loading is cleared before the message so the
                                                    // indicator does not stay up; the fetch error code
                                                    // is dropped and the fixed message from
                                                    // AppUtils.getErrorStringResId(27) is shown instead.
                                                    view.setLoading(false);
                                                    view.showErrorCode(AppUtils.getErrorStringResId(27));
                                                }
                                                
                                                @Override
                                                public void onSuccess(Product data) {
                                                    view.setLoading(false);
                                                    // Options come from the freshly fetched product, but
                                                    // the size to preselect still comes from the
                                                    // caller's original product.
                                                    showProductOptions(data, product.getSize(), wishListId, isFromSearch);
                                                }
                                            });
            } else {
                showProductOptions(product, product.getSize(), wishListId, isFromSearch);
            }
        }
    }
    
    /**
     * Sends the list and product through the repository's updateList and uses only the first list
     * in the response; if that list has no products, the view switches to its empty state instead
     * of showing the list.
     */
    public void fetchWishListDetails(final Context context, Wishlist wishList,
                                        Product product, String store, String storeId, String appId) {
        view.setLoading(true);
        wishListService.updateList(new ClientHeaders(context), wishList, product, store, storeId, appId,
                                   new WishListCallback() {
                                       @Override
                                       public void onError(int error) {
                                           view.setLoading(false);
                                           view.showErrorCode(error);
                                       }
                                       
                                       @Override
                                       public void onSuccess(List<Wishlist> data) {
                                           view.setLoading(false);
                                           if (data.get(0).getProducts().size() > 0) {
                                               view.showWishList(data.get(0));
                                           } else {
                                               view.setEmptyState(true);
                                           }
                                       }
                                   });
    }
    
    /**
     * The repository removal runs first, and the empty state then follows the size of the passed
     * list rather than a reload; an empty products list sets the empty screen, and any other size
     * leaves the view as it was.
     */
    public void removeItems(Context context, Product wishList, List<ProductItem> products) {
        wishListService.removeItem(context, wishList, products);
        if (products.size() == 0) {
            view.setEmptyState(true);
        }
    }
    
    public void showMessage(String message){
        this.view.showMessage(message);
    }
    
    /**
     * A null or empty id updates the default wish list item and adds the product to the cart. Any
     * other id updates that list's item fields, adds to the cart, reloads the list, and then sends
     * the whole list remotely as a ShareGroup.
     */
    public void addToWishList(String size, final String sku, final String wishListId,
                              final String colour, final Product product,
                              final boolean isFromSearch) {
        if (wishListId == null || wishListId.isEmpty()) {
            // The last argument is a message string that the view resolves from the resource id
            // given by AppUtils.getErrorStringResId(34).
            wishListService.updateDefaultItem(view.getContext(), sku, size, colour,
                                              view.getString(AppUtils.getErrorStringResId(34)));
            refreshWishList(product, size, isFromSearch);
            loadWishList(wishListId);
        }
        else {
            currentWishListId=size;
            wishListService.updateItemFields(size, sku, wishListId, colour);
            refreshWishList(product, size, isFromSearch);
            loadWishList(wishListId);
            // The ShareGroup is rebuilt from every product in the stored list, not only the one
            // just changed; for example, a list of three products yields three ProductEntry
            // objects, each carrying only its SKU.
            Wishlist w = wishListService.findList(wishListId);
            ShareGroup sg = new ShareGroup();
            List<ShareGroup.ProductEntry> pes = new ArrayList<>();
            if (w != null && w.getProducts() != null) {
                for (int i = 0; i < w.getProducts().size(); i++) {
                    ShareGroup.ProductEntry pe = new ShareGroup.ProductEntry();
                    ShareGroup.ProductSku sk = new ShareGroup.ProductSku();
                    sk.setSku(w.getProducts().get(i).getProduct().getSKU());
                    pe.setProduct(sk);
                    pes.add(pe);
                    // Visibility, products, label and the "customer" type are set again on each
                    // pass with the same values; a null list, or one with no products, leaves the
                    // group unset.
                    sg.setPublic(w.getIsPublic());
                    sg.setProducts(pes);
                    sg.setLabel(w.getName());
                    sg.setType("customer");
                }
            }
            // The remote call is skipped when the view has no context, since both the headers and
            // the customer id need one; the local updates made above still stand.
            if (view.getContext() != null) {
                wishListService.addItemRemote(new ClientHeaders(view.getContext()),
                                        sg, wishListId, FasciaConfig.getInstance().getStore(),
                                           authService.getCustomerId(view.getContext()),
                                           AppEnvironment.getInstance().getAppId(),
                                           new MessageCallback() {
                                               @Override
                                               public void onError(int error) {
                                                   // A remote failure only shows its code; nothing done
                                                   // locally above is undone, and a success message is
                                                   // ignored.
                                                   view.showErrorCode(error);
                                           }
                                           @Override
                                           public void onSuccess(String message) {}
                });
            }
        }
    }
    
    /**
     * Adds one unit of the given SKU to the cart singleton and reacts through a PaymentListener;
     * only the void, authorize, status, cancelled and finished callbacks do anything, and the rest
     * are empty. Loading is switched on here and switched off by the void, authorize, status or
     * cancelled callback, whichever fires.
     */
    void refreshWishList(final Product product, final String sku, boolean isFromSearch) {
        view.setLoading(true);
        final PaymentListener listener = new PaymentListener() {
            @Override
            public void onVoidComplete(
                    boolean success, CallResult callResult, JSONObject jsonObject) {
                // Success with a live context shows the success message, the added confirmation
                // and a basket analytics event. A success with no context falls through to the
                // code checks; code 409 also removes the cart entry keyed by currentWishListId
                // when it is set, and any other failure shows code 2.
                view.setLoading(false);
                showCartCount();
                if (success && view.getContext() != null) {
                    view.showErrorCode(AppUtils.getErrorStringResId(21));
                    view.showAddedSuccess();
                    if (product != null) {
                        // The image URL defaults to empty and takes the path of the last category
                        // entry when that path is non-empty; with three categories, for example,
                        // the one at index 2 is used.
                        String imageUrl = "";
    
                        if (product.getCategories() != null && !product.getCategories().isEmpty()) {
                            ImagePath path = product.getCategories().get(
                                    product.getCategories().size() - 1);
                            if (path != null && !TextUtils.isEmpty(path.getPath())) {
                                imageUrl = path.getPath();
                            }
                        }

                        // The quantity is sent as the string "1", matching the quantity of 1 that
                        // is passed to CartManager.addProduct at the end of this method.
                        EcommerceTracker.getInstance().trackBasketChange(product.getSKU(), product.getName(),
                                                         product.getBrandName(), "1", product.getPrice().getAmount(),
                                                         imageUrl, product.getPrice().getCurrency(), true, false,
                                                         view.getContext());

                    }
                } else if (callResult.getCode() == 409) {
                    if(currentWishListId != null){
                        CartManager.getInstance().removeProductBySku(currentWishListId);
                    }
                    view.showErrorCode(409);
                } else {
                    view.showErrorCode(2);
                }
            }
            
            @Override
            public void onAuthorizeComplete(
                    boolean success, CallResult callResult, JSONObject jsonObject) {
                // Handled like the void callback, except that a 409 here only shows the code and
                // leaves the cart untouched.
                view.setLoading(false);
                showCartCount();
                if (success && view.getContext() != null) {
                    view.showErrorCode(AppUtils.getErrorStringResId(21));
                    view.showAddedSuccess();
                    if (product != null) {
                        String imageUrl = "";
    
                        if (product.getCategories() != null && !product.getCategories().isEmpty()) {
                            ImagePath path = product.getCategories().get(
                                    product.getCategories().size() - 1);
                            if (path != null && !TextUtils.isEmpty(path.getPath())) {
                                imageUrl = path.getPath();
                            }
                        }

                        EcommerceTracker.getInstance().trackBasketChange(product.getSKU(), product.getName(),
                                                         product.getBrandName(), "1", product.getPrice().getAmount(),
                                                         imageUrl, product.getPrice().getCurrency(), true, false,
                                                         view.getContext());
                    }
                } else if (callResult.getCode() == 409) {
                    view.showErrorCode(409);
                } else {
                    view.showErrorCode(2);
                }
            }
            
            @Override
            public void onStatusComplete(
                    boolean success, CallResult callResult, JSONObject jsonObject) {
                view.setLoading(false);
                showCartCount();
                if (success && view.getContext() != null) {
                    view.showErrorCode(AppUtils.getErrorStringResId(21));
                    view.showAddedSuccess();
                    // This status callback is the only one that persists the cart, and it does so
                    // only after a successful add.
                    CartPersistence.getInstance().saveCart(view.getContext());
                    if (product != null) {
                        String imageUrl = "";
    
                        if (product.getCategories() != null && !product.getCategories().isEmpty()) {
                            ImagePath path = product.getCategories().get(
                                    product.getCategories().size() - 1);
                            if (path != null && !TextUtils.isEmpty(path.getPath())) {
                                imageUrl = path.getPath();
                            }
                        }

                        EcommerceTracker.getInstance().trackBasketChange(product.getSKU(), product.getName(),
                                                         product.getBrandName(), "1", product.getPrice().getAmount(),
                                                         imageUrl, product.getPrice().getCurrency(), true, false,
                                                         view.getContext());
    
                    }
                } else {
                    view.setLoading(false);
                    if (callResult.getCode() == 409) {
                        view.showErrorCode(409);
                    } else {
                        view.showErrorCode(2);
                    }
                }
            }
            
            @Override
            public void onCancelled() {
                // A cancelled add clears both the loading and refresh indicators without showing
                // any message.
                view.setLoading(false);
                view.hideRefresh();
            }
            
            @Override
            public void onFinished() {
                // Once the cart flow finishes, the token is checked through ensureValidToken, and
                // the refresh indicator is hidden however that check ends; without a context
                // nothing runs and the indicator stays as it was.
                if (view.getContext() != null) {
                    CustomerManager.getInstance(CustomerAccount.getInstance(), TokenStore
                            .getInstance()).ensureValidToken(
                                                      new ClientHeaders(view.getContext()),
                                                      view.getContext(),
                                                      new ResultCallback<AccessToken>() {
                                                          @Override
                                                          public void onError(int error) {
                                                              view.hideRefresh();
                                                          }
    
                                                          @Override
                                                          public void onSuccess(AccessToken data) {
                                                              view.hideRefresh();
                                                          }
                                                      });
                }
            }
            
            @Override
            public void onCheckComplete(boolean success, CallResult callResult) {
            }
            
            @Override
            public void onPauseComplete(boolean success, CallResult callResult) {
            }
            
            @Override
            public void onResumeComplete(boolean success, CallResult callResult) {
            }
            
            @Override
            public void onUpdateComplete(
                    boolean success, CallResult callResult, JSONObject jsonObject) {
            }
            
            @Override
            public void onCancelComplete(boolean success, CallResult callResult) {
            }
            
            @Override
            public void onCaptureComplete(
                    boolean success, CallResult callResult, JSONObject jsonObject) {
            }
            
            @Override
            public void onDeleteComplete(boolean success, CallResult callResult) {
            }
            
            @Override
            public void onFetchComplete(
                    boolean success, CallResult callResult, JSONObject jsonObject) {
            }
            
            @Override
            public void onListComplete(
                    boolean success, CallResult callResult, JSONArray jsonArray) {
            }
            
            @Override
            public void onPrepareComplete(boolean success, CallResult callResult) {
            }
            
            @Override
            public void onRefundComplete(
                    boolean success, CallResult callResult, JSONObject jsonObject) {
            }
            
            @Override
            public void onSaveComplete(
                    boolean success, CallResult callResult, JSONObject jsonObject) {
            }
            
            @Override
            public void onSubmitComplete(
                    boolean success, CallResult callResult, JSONObject jsonObject) {
            }
            @Override
            public void onSubmitComplete2(
                    boolean success, CallResult callResult, JSONObject jsonObject) {
            }
        };
        // Each call adds exactly one unit, and the caller's isFromSearch flag is forwarded to the
        // cart manager.
        CartManager.getInstance().addProduct(sku, 1, null,null, listener, isFromSearch);
    }
    
    
    /**
     * Builds three parallel arrays from the product's sorted options (name, SKU, in-stock flag)
     * and then decides whether to ask for a size or add directly to the cart.
     */
    void showProductOptions(Product product, String size, final String wishListId, final boolean isFromSearch) {
        
        // A null product, null options or an empty option list all end here with the same message
        // resource used when a product fetch fails.
        if (product == null || product.getSortedOptions() == null || product.getSortedOptions().size() <= 0) {
            view.showErrorCode(AppUtils.getErrorStringResId(27));
            return;
        }
        
        
        List<SortedOption> options = product.getSortedOptions();
        
        String selectedSku = "";
        
        final String[] sizes = new String[options.size()];
        final String[] values = new String[options.size()];
        final boolean[] inStock = new boolean[options.size()];
        
        for (int i = 0; i < inStock.length; i++) {
            sizes[i] = options.get(i).getName();
            values[i] = options.get(i).getProduct().getSKU();
            
            // Stock is true only for the exact text IN STOCK in any letter case; every other
            // status, including null, counts as out of stock.
            inStock[i] = "IN STOCK".equalsIgnoreCase(options.get(i).getProduct().getStockStatus());
            
            // The preselected SKU is the last option whose name matches size ignoring case; with
            // options S, M, L and size "m", for example, M's SKU is chosen. A null size matches
            // nothing.
            if (options.get(i).getName() != null && options.get(i).getName().equalsIgnoreCase(size)) {
                selectedSku = options.get(i).getProduct().getSKU();
            }
        }
        
        // A known wish list id always opens the selector so the user picks the size; with no id, a
        // matching size is added straight to the cart, and no match falls back to the selector
        // with a null id.
        if (wishListId != null) {
            view.showSizeSelector(sizes, inStock, values, product, wishListId);
        } else if (!selectedSku.isEmpty()) {
            wishListService.updateDefaultItem(view.getContext(), product.getSKU(),
                                              selectedSku, size,
                                              view.getString(AppUtils.getErrorStringResId(34)));
            refreshWishList(product, selectedSku, isFromSearch);
            loadWishList(wishListId);
        } else {
            view.showSizeSelector(sizes, inStock, values, product, wishListId);
        }
    }
    
    
    /**
     * Looks the list up through findList and chooses one of three outcomes: an unknown id shows
     * the generic error, a list with products is shown, and a list with null or no products shows
     * the empty state. The title is set whenever the list exists.
     */
    public void loadWishList(String id) {
        Wishlist wishList = wishListService.findList(id);
        if (wishList != null) {
            // The empty state is cleared first so that an earlier empty screen does not linger
            // once the list has products again.
            view.setEmptyState(false);
            String wishListTitle = wishList.getName();
            view.setTitle(wishListTitle);
            if (wishList.getProducts() != null && wishList.getProducts().size() > 0) {
                view.showWishList(wishList);
            } else {
                view.setEmptyState(true);
            }
        } else {
            view.showError();
        }
    }
}
