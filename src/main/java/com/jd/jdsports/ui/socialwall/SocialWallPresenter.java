/*
 * Loads pages of chapters from a SocialWallModel into the view, turns a tapped chapter's
 * navigation into a product or search screen, and loads a product's size options so the view can
 * show stock. postComment sends a basket add through the shared CartManager and reports the
 * outcome. Long calls switch a loading indicator on through setLoading and their handled results
 * switch it off. loadChapters picks the swipe indicator or the progress view by its flag, and all
 * other paths use the progress view. The constructor registers with the view, and start sets the
 * social endpoint before the first load.
 */
package com.jd.jdsports.ui.socialwall;

import android.content.Context;

import lib.commerce.sdk.cart.config.CartConfig;
import app.cart2.CartManager;
import lib.commerce.sdk.config.SdkSettings;
import app.callback.ResultCallback;
import app.product.search.ProductRepository;
import lib.commerce.sdk.error.ApiError;
import lib.commerce.sdk.listener.CheckoutListener;
import c.i.a.i.f.catalog.Product;
import c.i.a.i.f.catalog.SortedOption;
import app.tracking.core.ClientHeaders;
import lib.social.sdk.wall.client.SocialWallClient;
import lib.social.sdk.wall.data.source.chapters.SocialWallDataSource;
import lib.social.sdk.wall.data.source.chapters.SocialWallModel;

import com.jd.jdsports.BasketNotifier;
import com.jd.jdsports.util.AppUtils;
import com.jd.jdsports.util.date.DateUtils;
import com.jd.jdsports.util.text.TextHelper;
import com.jd.mesh.social.retrofit.model.classes.Chapter;
import com.jd.mesh.social.retrofit.model.classes.Navigation;
import com.privirio.meshcommercesdk.oauth.AccessToken;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SocialWallPresenter implements SocialWallContract$Presenter {
    private SocialWallModel model;
    private final SocialWallContract$View view;

    /**
     * Calls view.setPresenter(this) during construction, so the view holds this instance as soon
     * as it exists.
     */
    public SocialWallPresenter(SocialWallContract$View view, SocialWallModel socialWallModel) {
        this.model = socialWallModel;
        this.view = view;
        view.setPresenter(this);
    }

    /**
     * Shared handler for postComment's basket callbacks. On success it notifies BasketNotifier,
     * looks up the product for TextHelper.firstSegment of responseStr in the ProductRepository,
     * and shows it with the CartManager. On failure it shows the mapped message for code 409. The
     * progress view is hidden in both cases.
     */
    private void onPostResult(Context context, boolean result, String responseStr) {
        if (result) {
            ProductRepository cartBuiltDataMiddlewareRepository = ProductRepository.getInstance(context, false);
            BasketNotifier.getInstance().notifyChanged(this.view.getActivityContext());
            this.view.showAddToCartResult(cartBuiltDataMiddlewareRepository.getProduct(TextHelper.firstSegment(responseStr)), CartManager.getInstance());
        } else {
            this.view.showError(getErrorMessage(409));
        }
        setLoading(false, false);
    }

    /**
     * Sends the flag to the swipe refresh indicator when loadSwipe is true and to the progress
     * view otherwise. Callers must pass the same loadSwipe when switching off as when switching
     * on, or the other indicator stays visible.
     */
    private void setLoading(boolean loadSwipe, boolean loading) {
        if (loadSwipe) {
            this.view.setRefreshing(loading);
        } else {
            this.view.setProgressVisible(loading);
        }
    }

    /**
     * Fetches the product for the first segment of productId, dated with today's date in
     * CartConfig's date format. Its sorted options become parallel arrays for showStockOptions,
     * and the progress view is hidden on every outcome.
     */
    private void loadStockOptions(Context context, String productId) {
        ProductRepository.getInstance(context, false).loadProduct(new ClientHeaders(this.view.getActivityContext()), TextHelper.firstSegment(productId), DateUtils.format(CartConfig.getInstance().getDateFormat(), Calendar.getInstance().getTime()), new ResultCallback<Product>() {
            @Override
            public void onSuccess(Product response) {
                if (response != null) {
                    int sizeCount = response.getSortedOptions().size();
                    // A product with no sorted options gets the mapped 409 message instead of an
                    // empty picker.
                    if (sizeCount == 0) {
                        SocialWallPresenter.this.view.showError(SocialWallPresenter.this.getErrorMessage(409));
                    } else {
                        String[] sizes = new String[sizeCount];
                        String[] stores = new String[sizeCount];
                        boolean[] stockStates = new boolean[sizeCount];
                        // Index s keeps the three arrays aligned; with two options, slots 0 and 1
                        // of sizes, stores and stockStates each come from the same option.
                        for (int s = 0; s < sizeCount; s++) {
                            sizes[s] = ((SortedOption) response.getSortedOptions().get(s)).getName();
                            stores[s] = ((SortedOption) response.getSortedOptions().get(s)).getProduct().getSKU();
                            // Only a stock status equal to IN STOCK, ignoring case, counts as
                            // available; any other text gives false.
                            stockStates[s] = ((SortedOption) response.getSortedOptions().get(s)).getProduct().getStockStatus().equalsIgnoreCase("IN STOCK");
                        }
                        SocialWallPresenter.this.view.showStockOptions(sizes, stockStates, stores, response);
                    }
                } else {
                    // A null product delivered through onSuccess gets the mapped 26 message.
                    SocialWallPresenter.this.view.showError(SocialWallPresenter.this.getErrorMessage(26));
                }
                SocialWallPresenter.this.setLoading(false, false);
            }

            @Override
            public void onError(int errorCode) {
                // Failures pass their own code through the same two-step mapping as the fixed
                // codes.
                SocialWallPresenter.this.view.showError(SocialWallPresenter.this.getErrorMessage(errorCode));
                SocialWallPresenter.this.setLoading(false, false);
            }
        });
    }

    /**
     * Translates a raw code through AppUtils.mapErrorCode and then asks the view for the text, so
     * every message in this presenter goes through both steps.
     */
    public String getErrorMessage(int error) {
        return this.view.getErrorMessage(AppUtils.mapErrorCode(error));
    }

    @Override
    public boolean hasMorePages() {
        return this.model.hasMorePages();
    }

    /**
     * Shows the progress view and fetches the chapter at index. If the chapter has navigation, its
     * target is treated as a product id for loadStockOptions, which then hides the progress view.
     * A chapter without navigation hides it here.
     */
    @Override
    public void openChapter(final Context context, int index) {
        setLoading(false, true);
        this.model.getChapter(new SocialWallDataSource.ChapterCallback() {
            @Override
            public void onChapterLoaded(Chapter response) {
                if (response.getNavigation() != null) {
                    String productId = response.getNavigation().getNavigationTarget();
                    SocialWallPresenter.this.loadStockOptions(context, productId);
                    return;
                }
                SocialWallPresenter.this.setLoading(false, false);
            }
        }, index);
    }

    @Override
    public void loadChapters(final boolean loadSwipe) {
        setLoading(loadSwipe, true);
        // Asks the model for chapters and passes the returned list straight to showChapters.
        // loadSwipe selects the same indicator when switching on and off.
        this.model.loadChapters(new SocialWallDataSource.ChaptersCallback() {
            @Override
            public void onChaptersLoaded(List<Chapter> list, String str, boolean moreArticles) {
                SocialWallPresenter.this.setLoading(loadSwipe, false);
                SocialWallPresenter.this.view.showChapters(list);
            }
        });
    }

    /**
     * Fetches the chapter at index without showing any loading indicator. It opens the screen its
     * navigation type names; a chapter without navigation, or with a type other than PRODUCT,
     * SEARCH or CATEGORY, does nothing.
     */
    @Override
    public void navigateToChapter(int index) {
        this.model.getChapter(new SocialWallDataSource.ChapterCallback() {
            @Override
            public void onChapterLoaded(Chapter response) {
                String navigationFilters;
                Navigation navigation = response.getNavigation();
                if (navigation != null) {
                    String navigationTarget = navigation.getNavigationTarget();
                    // An empty filter string is passed on as null, so search results receive
                    // either real filters or none.
                    if (navigation.getNavigationFilters().equals("")) {
                        navigationFilters = null;
                    } else {
                        navigationFilters = navigation.getNavigationFilters();
                    }
                    switch (navigation.getNavigationType()) {
                        case "PRODUCT":
                            SocialWallPresenter.this.view.openProduct(navigationTarget);
                            break;
                        // SEARCH and CATEGORY both open search results, using the target as search
                        // terms.
                        case "SEARCH":
                        case "CATEGORY":
                            SocialWallPresenter.this.view.openSearchResults(navigationTarget, navigationFilters);
                            break;
                        default:
                            break;
                    }
                }
            }
        }, index);
    }

    /**
     * Shows the progress view and passes message, quantity 1, images and the login flag to
     * CartManager.addToCart. Only the product-added, basket-created and basket-updated callbacks
     * route a result through onPostResult.
     */
    @Override
    public void postComment(final Context context, final String message, JSONArray images, boolean isUserLoggedToShop) {
        setLoading(false, true);
        CartManager.getInstance().addToCart(message, 1, images, null, new CheckoutListener() {
            @Override
            public void onOrderPlaced(boolean success, ApiError OAuthError, JSONObject checkoutResponse) {
            }

            @Override
            public void onProductAdded(boolean success, ApiError OAuthError, JSONObject checkoutResponse) {
                SocialWallPresenter.this.onPostResult(context, success, message);
            }

            @Override
            public void onBasketCreated(boolean success, ApiError OAuthError, JSONObject content) {
                SocialWallPresenter.this.onPostResult(context, success, message);
            }

            @Override
            public void onBasketUpdated(boolean success, ApiError OAuthError, JSONObject content) {
                SocialWallPresenter.this.onPostResult(context, success, message);
            }

            @Override
            public void onBillingUpdated(boolean success, ApiError OAuthError, JSONObject content) {
            }

            @Override
            public void onDeliveryUpdated(boolean success, ApiError OAuthError, JSONObject content) {
            }

            @Override
            public void onCustomerUpdated(boolean success, ApiError OAuthError, JSONObject content) {
            }

            @Override
            public void onAddressUpdated(boolean success, ApiError OAuthError, JSONObject content) {
            }

            @Override
            public void onDiscountApplied(boolean success, ApiError OAuthError, JSONObject content) {
            }

            @Override
            public void onPaymentCompleted(boolean success, ApiError OAuthError, JSONObject content) {
            }

            @Override
            public void onDeliveryOptionsLoaded(boolean success, ApiError OAuthError, JSONArray content) {
            }

            // When login is required, the progress view is hidden and the view prompts for login.
            @Override
            public void onLoginRequired() {
                SocialWallPresenter.this.setLoading(false, false);
                SocialWallPresenter.this.view.showLoginPrompt();
            }

            // When the token has expired, the progress view is hidden. If the view still has a
            // context, the stored refresh token is used to refresh it. Both outcomes of that
            // refresh end with the login prompt.
            @Override
            public void onTokenExpired() {
                SocialWallPresenter.this.setLoading(false, false);
                if (SocialWallPresenter.this.view.getActivityContext() != null) {
                    AppUtils.getTracker().refreshToken(SocialWallPresenter.this.view.getActivityContext(), new ClientHeaders(SocialWallPresenter.this.view.getActivityContext()), AppUtils.getTracker().getRefreshToken(SocialWallPresenter.this.view.getActivityContext()), new ResultCallback<AccessToken>() {
                        @Override
                        public void onSuccess(AccessToken response) {
                            SocialWallPresenter.this.view.showLoginPrompt();
                        }

                        @Override
                        public void onError(int errorCode) {
                            SocialWallPresenter.this.view.showLoginPrompt();
                        }
                    });
                }
            }

            @Override
            public void onBasketCleared(boolean success, ApiError OAuthError) {
            }

            @Override
            public void onGiftCardRemoved(boolean success, ApiError OAuthError) {
            }

            @Override
            public void onPaymentCancelled(boolean success, ApiError OAuthError) {
            }

            @Override
            public void onDiscountRemoved(boolean success, ApiError OAuthError) {
            }

            @Override
            public void onItemRemoved(boolean success, ApiError OAuthError) {
            }

            @Override
            public void onBasketDeleted(boolean success, ApiError OAuthError) {
            }
        }, isUserLoggedToShop);
    }

    @Override
    public void start() {
        // The social endpoint from SdkSettings is set on SocialWallClient before the first page is
        // requested, using the progress view rather than the swipe indicator.
        SocialWallClient.setEndpoint(SdkSettings.getInstance().getSocialEndpoint());
        loadChapters(false);
    }

    @Override
    public void unsubscribe() {
        this.model.unsubscribe();
    }
}
