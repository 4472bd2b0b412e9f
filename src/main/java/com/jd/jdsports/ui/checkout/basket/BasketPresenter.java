/*
 * Runs the basket screen: it reads cart state (products, promotion groups, delivery info, payment
 * cards and formatted totals) from the CartManager and maps it onto BasketContract$View calls.
 * Most cart operations are started with this object as the callback, and the completion handlers
 * turn each result into view updates. The usual pattern is setDeliveryVisible(true) before a
 * request and setDeliveryVisible(false) in its callback, with the checkout button re-evaluated by
 * updateCheckoutButton. start() must run before setDeliveryOptions, because it creates the
 * GiftCardRepository that call uses. Basket changes are also reported to the VisitTracker, which
 * setDeliveryOptions does not involve.
 */
package com.jd.jdsports.ui.checkout.basket;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.api.ServiceFactory;
import app.api.model.ConflictInfo;
import app.model.giftcard.GiftCardCollection;
import app.model.giftcard.GiftCardCredentials;
import app.model.giftcard.GiftCardSummary;
import app.config2.LoyaltyConfig;
import app.analytics.tracking.Basket;
import app.analytics.tracking.BasketVisit;
import app.analytics.tracking.LineItem;
import app.analytics.tracking.SocialProofItem;
import app.analytics.tracking.TaggStarResponse;
import payment.callbacks.PaymentListener;
import payment.callbacks.SessionListener;
import app.config.AppEnvironment;
import app.config.ConfigManager;
import app.config.UserSession;
import app.customer.account2.CustomerProfile;
import app.customer.account2.LoyaltyInfo;
import app.cart2.CartManager;
import app.cart2.PaymentMethod;
import app.tracking.core.ClientHeaders;
import app.response.CallResult;
import app.callback.ResultCallback;
import app.customer.account.CustomerAccount;
import app.customer.account.CustomerManager;
import app.customer.account.TokenStore;
import app.giftcard.GiftCardApi;
import app.giftcard.GiftCardPutCallback;
import app.giftcard.GiftCardRepository;
import analytics.taggstar.VisitTracker;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.jd.ifa.R;
import com.jd.jdsports.ConfigDecryptor;
import com.jd.jdsports.appsettings.FasciaConfig;
import com.jd.jdsports.ui.taggstar.TaggStarUiUtil;
import com.jd.jdsports.util.AppUtils;
import com.jd.jdsports.util.availability.PlayServicesChecker;
import com.jd.jdsports.util.log.Logger;
import com.privirio.meshcommercesdk.oauth.AccessToken;
import com.privirio.meshcommercesdk.retrofit.model.customer.Customer;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object serves as presenter, cart-operation listener, session listener, Play Services failure
 * listener and TaggStar data source, so the same instance is passed as the callback to every
 * CartManager call below.
 */
public class BasketPresenter implements BasketContract$Presenter, PaymentListener, SessionListener, GoogleApiClient.OnConnectionFailedListener, BasketAdapterTaggStarDataModel {
    private final CartManager basketManager;
    private final FasciaConfig configManager;
    private final CustomerProfile sessionStore;
    private final BasketContract$View view;
    private final AppEnvironment analyticsProvider;
    /**
     * Null until start() runs, which creates it based on whether the shared customer profile is a
     * guest.
     */
    private GiftCardRepository paymentProcessor;
    private ClientHeaders requestHelper;
    private CustomerManager customerService;
    private ConfigManager userSession;
    /**
     * Written only by onDeliveryChanged, from the "publicKey" of an active "GOOGLE PAY" payment
     * card.
     */
    private String googlePayPublicKey;
    /**
     * Used for two jobs: reporting basket visits in updateBasket and looking up social-proof data
     * by SKU in findTaggStarData.
     */
    private final VisitTracker couponService;


    public BasketPresenter(@NonNull BasketContract$View view,
                           @NonNull CartManager basketManager,
                           @NonNull ConfigDecryptor configDecryptor,
                           @NonNull CustomerProfile sessionStore,
                           @NonNull FasciaConfig configManager,
                           @NonNull AppEnvironment analyticsProvider,
                           @NonNull ClientHeaders requestheader,
                           @NonNull CustomerManager customerService,
                           @NonNull ConfigManager userSession,
                           @NonNull VisitTracker couponService) {

        this.view = view;
        this.basketManager = basketManager;
        this.sessionStore = sessionStore;
        this.configManager = configManager;
        this.analyticsProvider = analyticsProvider;
        this.requestHelper = requestheader;
        this.customerService = customerService;
        this.userSession = userSession;
        this.couponService = couponService;
        // The presenter hands itself to the view last, once every field it reads has been
        // assigned.
        view.setPresenter(this);
    }

    /**
     * Order matters: prepareBasket may start a gift-card fetch before ServiceFactory.init runs.
     * The gift-card repository is created after that, and the loyalty expiry is shown last, only
     * when a loyalty config exists.
     */
    @Override
    public void start() {
        view.hideKeyboard();
        prepareBasket();
        ServiceFactory.init(analyticsProvider.getBaseUrl(), analyticsProvider.getAppId(),
                analyticsProvider.getHost(), analyticsProvider.getNetworkState().getKey(),
                analyticsProvider.getNetworkState().getValue(), AppEnvironment.getInstance().getImageUrl());

        // The boolean passed to GiftCardApi is true only for a signed-in (non-guest) profile.
        paymentProcessor = GiftCardRepository.getInstance(GiftCardApi.getInstance(view.getContext(), !CustomerProfile.getInstance().isGuest()));
        if (userSession.getGiftCardConfig() != null) {
            view.setProgressVisible(true);
        } else {
            view.setProgressVisible(false);
        }
        if (userSession.getLoyaltyConfig() != null) {
            showCardExpiry(userSession.getLoyaltyConfig());
        }
    }

    /**
     * Handles three cases. An empty cart hides the basket content. If payment cards are not loaded
     * yet, gift cards are fetched and checkout stays disabled until a callback runs
     * updateCheckoutButton. Once they are loaded, delivery details are shown, after checkout is
     * first disabled and the view refreshed if the tracker reports a valid session.
     */
    private void prepareBasket() {
        if (basketManager.getContentsCount() == 0) {
            view.hideEmptyBasket();
            view.setDeliveryVisible(false);
        } else {
            if (basketManager.getPaymentCardsJson() == null) {
                basketManager.fetchGiftcards(this);
                view.setDeliveryVisible(true);
                view.setCheckoutButtonEnabled(false);

            } else {
                if (AppUtils.getTracker().hasValidSession(view.getContext())) {
                    view.setCheckoutButtonEnabled(false);
                    view.refreshView();
                    showDeliveryDetails();
                } else showDeliveryDetails();
            }
        }
    }

    /**
     * With zero contents the local cart is also cleared before the view is reset. In both
     * branches, the loading state ends with setDeliveryVisible(false).
     */
    @Override
    public void showBasketSummary() {
        if (basketManager.getContentsCount() == 0) {
            basketManager.clearCart();
            view.hideLoading();
            view.hideEmptyBasket();
        } else {
            view.dismissDialog();
            view.showDeliveryOption(userSession.getGiftCardConfig());
        }
        view.setDeliveryVisible(false);
    }

    /**
     * Called after gift cards are applied successfully, so the cart is recreated with this
     * presenter as the listener.
     */
    private void subscribeToBasketUpdates() {
        basketManager.createCart(this);
    }

    /**
     * Guest checkout is switched off first. Checkout is enabled only when the customer service
     * reports a valid session, but the basket content is shown in either case.
     */
    @Override
    public void reloadBasket() {
        basketManager.setGuestCheckout(false);
        if (customerService.hasValidSession(view.getContext())) {
            view.setDeliveryVisible(true);
            view.showLoading();
            view.setCheckoutEnabled(true);
        } else {
            view.setCheckoutEnabled(false);
        }
        view.showBasket(basketManager.getCartProducts(), basketManager.getPromotionGroups(), basketManager.getProductsSubtotalAmount(), basketManager.getDiscountCodes());

    }

    /**
     * Runs only when Google Pay is enabled for the fascia and Play Services are available. It
     * scans the payment cards for an entry named exactly "GOOGLE PAY" whose "active" flag is true,
     * and keeps its public key and a PaymentMethod built from it.
     */
    @Override
    public void onDeliveryChanged() {
        if (FasciaConfig.getInstance().isGooglePayEnabled() && PlayServicesChecker.isGooglePlayServicesAvailable(view.getContext())) {
            JSONArray paymentCards = basketManager.getPaymentCardsJson();
            if (paymentCards != null) {
                PaymentMethod paymentMethod = null;
                boolean googlePayActive = false;
                // showEmptyState runs once per card. Once Google Pay is found, showCheckoutError
                // runs for that card and every later one, so with three cards and Google Pay at
                // index 0 each call happens three times.
                for (int i = 0; i < paymentCards.length(); i++) {
                    try {
                        String paymentTypeName;
                        JSONObject jsonObject = paymentCards.getJSONObject(i);
                        paymentTypeName = jsonObject.getString("name");
                        if (jsonObject.getBoolean("active") && paymentTypeName.equals("GOOGLE PAY")) {
                            googlePayActive = jsonObject.getBoolean("active");
                            googlePayPublicKey = jsonObject.getString("publicKey");
                            if (googlePayPublicKey == null)
                                googlePayActive = false;

                            paymentMethod = new PaymentMethod(jsonObject);
                        }
                    } catch (JSONException e) {
                        Logger.reportException(e);
                    }
                    view.showEmptyState();
                    if (googlePayActive)
                        view.showCheckoutError(paymentMethod);
                }
            }
        }
    }

    @Override
    public void onSaveComplete(boolean result, CallResult errorInfo, JSONObject responseHeaders) {
        // The checkout button is re-evaluated before either branch, so unavailable products block
        // checkout even when the save succeeded.
        updateCheckoutButton();
        if (result) {
            showBasketSummary();
        } else {
            view.setDeliveryVisible(false);
            view.updateItemQuantity(R.string.basket_error_description_text, false);
        }
    }

    /**
     * The given string is sent as a discount code, with this presenter as listener. Checkout is
     * disabled until a completion handler calls updateCheckoutButton.
     */
    @Override
    public void onProductSelected(String storeId) {
        view.showSignIn();
        basketManager.applyDiscountCode(storeId, this);
        view.setDeliveryVisible(true);
        view.setCheckoutButtonEnabled(false);
    }


    @Override
    public void onSessionChanged(boolean result, CallResult errorInfo) {
        view.setDeliveryVisible(false);
        updateCheckoutButton();
        // The Google Pay scan and promo result are only run when the view is the BasketFragment
        // implementation.
        if (view instanceof BasketFragment) {
            onDeliveryChanged();
            view.showPromoResult(result, errorInfo);
        }
        if (result) {
            showDeliveryDetails();
        } else {
            view.updateItemQuantity(R.string.basket_error_description_text, false);
        }
    }


    /**
     * The expiry is only shown for an enrolled loyalty member. The stored timestamp is parsed with
     * the input pattern and re-formatted as month and four-digit year separated by a slash. If
     * parsing fails, the error is logged and neither view method is called.
     */
    public void showCardExpiry(@NonNull LoyaltyConfig loyaltyConfig) {
        LoyaltyInfo loyaltyInfo = sessionStore.getLoyalty();
        if (loyaltyInfo != null && loyaltyInfo.isEnrolled()) {
            final String loyaltyExpiry = loyaltyInfo.getExpiryDate();
            final String INPUT_PATTERN = "yyyy-MM-dd'T'HH:mm:ssZZZZZ";
            final String OUTPUT_PATTERN = "MM/yyyy";
            final DateFormat inputformat = new SimpleDateFormat(INPUT_PATTERN, Locale.getDefault());
            final DateFormat outputformat = new SimpleDateFormat(OUTPUT_PATTERN, Locale.getDefault());
            Date date = null;

            try {
                date = inputformat.parse(loyaltyExpiry);
            } catch (ParseException e) {
                Logger.reportException(e);
            }
            if (date != null) {
                view.showPaymentMethod(outputformat.format(date), loyaltyConfig);
            }
        } else {
            view.showPaymentOption(loyaltyConfig);
        }
    }

    /**
     * Returns the promotion group at the index. An out-of-range index or a non-object entry makes
     * JSONArray throw, which is logged and gives null.
     */
    @Override
    public JSONObject getBasketItem(int index) {
        try {
            return basketManager.getPromotionGroups().getJSONObject(index);
        } catch (JSONException e) {
            Logger.reportException(e);
        }
        return null;
    }

    /**
     * The first product whose "isAvailable" is false locks the basket UI and ends the scan. A
     * product without that flag is printed and skipped, and the full product array is returned
     * either way.
     */
    @Override
    public JSONArray getAllItems() {
        JSONArray basketProducts = basketManager.getCartProducts();
        for (int i = 0; i < basketProducts.length(); i++) {
            try {
                JSONObject product = basketProducts.getJSONObject(i);
                boolean isAvailable = product.getBoolean("isAvailable");
                if (!isAvailable) {
                    view.setCheckoutButtonEnabled(false);
                    view.hideBasket();
                    view.setRefreshing(false);
                    view.setInteractive(false);
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return basketManager.getCartProducts();
    }

    /**
     * The default text stays in place when there is no delivery info. Fields are set one at a
     * time, so a price with a currency but no amount keeps the real currency and the default
     * amount.
     */
    @Override
    public DeliveryPrice getDeliveryPrice() {
        DeliveryPrice deliveryPrice = new DeliveryPrice();
        deliveryPrice.setCurrency("Currency Placeholder");
        deliveryPrice.setAmount("Amount Placeholder");

        try {
            JSONObject deliveryObject = basketManager.getDeliveryInfo();
            if (deliveryObject != null) {
                JSONObject price = deliveryObject.getJSONObject("price");
                deliveryPrice.setCurrency(price.getString("currency"));
                deliveryPrice.setAmount(price.getString("amount"));
            }
        } catch (Exception e) {
            Logger.reportException(e);
        }
        return deliveryPrice;
    }

    /**
     * Returns the delivery option's "name", or the fixed default text when there is no delivery
     * info or the name is missing.
     */
    @Override
    public String getDeliveryMethod() {
        try {
            JSONObject deliveryObject = basketManager.getDeliveryInfo();
            if (deliveryObject != null) {
                return deliveryObject.getString("name");
            }
        } catch (Exception e) {
            Logger.reportException(e);
        }
        return "Delivery Option Placeholder";
    }

    /**
     * Copies the "products" of one promotion group into a new array. A JSONException part-way
     * through returns the entries copied before it.
     */
    @Override
    public JSONArray getBasketItems(int index) {
        JSONArray items = new JSONArray();
        try {
            JSONObject product = getBasketItem(index);
            final JSONArray products = product.optJSONArray("products");
            for (int i = 0; i < products.length(); i++) {
                items.put(products.getJSONObject(i));
            }
        } catch (JSONException e) {
            //silent
        }
        return items;
    }

    /**
     * Counts promotion groups, not individual products.
     */
    @Override
    public int getItemCount() {
        return basketManager.getPromotionGroups().length();
    }

    /**
     * Returns false as soon as any product's status contains "UNAVAILABLE FOR GIFT CARDS", and
     * true otherwise, including for an empty cart. Products without a status are logged and
     * skipped.
     */
    @Override
    public boolean isBasketEmpty() {
        JSONArray cartProducts = basketManager.getCartProducts();
        for (int i = 0; i < cartProducts.length(); i++) {
            try {
                if (cartProducts.getJSONObject(i).getString("status").contains("UNAVAILABLE FOR GIFT CARDS")) {
                    return false;
                }
            } catch (JSONException e) {
                Logger.reportException(e);
            }
        }
        return true;
    }

    @Override
    public void updateQuantity(int position, boolean isGroup, int index, boolean increase) {
        try {
            // a promotion group's list has its header row first
            if (isGroup) {
                position--;
            }
            // The current quantity is read and moved by one before being sent, so 2 with increase
            // false sends 1. No lower bound is applied here, so decreasing 1 sends 0. The view
            // receives the product data as read together with the new quantity.
            JSONObject data = basketManager.getCartProduct(position, isGroup, index);
            int quantity = data.getInt("quantity");
            if (increase) {
                quantity++;
            } else {
                quantity--;
            }
            basketManager.updatePromotionQuantity(position, isGroup, index, quantity, this);
            view.setDeliveryVisible(true);
            view.setCheckoutButtonEnabled(false);
            view.showItemDetails(data, quantity, basketManager);
        } catch (Exception e) {
            Logger.reportException(e);
        }
    }

    @Override
    public void onDeleteComplete(boolean result, CallResult errorInfo) {
        // unused
    }

    @Override
    public void onCheckComplete(boolean result, CallResult error) {
        // unused
    }

    @Override
    public void onCancelComplete(boolean result, CallResult errorInfo) {
        // unused
    }

    @Override
    public void onResumeComplete(boolean result, CallResult errorInfo) {
        // unused
    }

    @Override
    public void onVoidComplete(boolean result, CallResult errorInfo, JSONObject responseHeaders) {
        // The call is forwarded to onFetchComplete only when the error message contains "promo" in
        // any letter case. Any other outcome is ignored, including one with a null message.
        if (errorInfo.getMessage() != null && errorInfo.getMessage().toLowerCase().contains("promo")) {
            onFetchComplete(result, errorInfo, responseHeaders);
        }
    }

    @Override
    public void onUpdateComplete(boolean result, CallResult errorInfo, JSONObject responseHeaders) {
        // On success the gift cards are fetched again, with this presenter as listener, instead of
        // the view being updated here.
        if (result) {
            basketManager.fetchGiftcards(this);
            view.setDeliveryVisible(true);
        } else {
            view.setDeliveryVisible(false);
            view.showItemRemoved(errorInfo.getMessage(), false);
        }
    }

    @Override
    public void onCaptureComplete(boolean result, CallResult errorInfo, JSONObject responseHeaders) {
        // unused
    }

    @Override
    public void onRefundComplete(boolean result, CallResult errorInfo, JSONObject responseHeaders) {
        // unused
    }

    @Override
    public void onListComplete(boolean result, CallResult errorInfo, JSONArray responseHeaders) {
        // unused
    }

    @Override
    public void onAuthorizeComplete(boolean result, CallResult errorInfo, JSONObject responseHeaders) {
        updateCheckoutButton();
        view.setDeliveryVisible(false);
        if (result) {
            showBasketSummary();
        } else {
            // A 409 conflict shows the mapped error text and still shows the summary. Any other
            // failure shows the server's message.
            if (errorInfo.getCode() == 409) {
                view.updateItemQuantity(AppUtils.getErrorStringResId(409), false);
                showBasketSummary();
            } else {
                view.showItemRemoved(errorInfo.getMessage(), false);
            }
        }
    }

    @Override
    public void onPauseComplete(boolean result, CallResult errorInfo) {
        // unused
    }

    @Override
    public void onSubmitComplete(boolean result, CallResult errorInfo, JSONObject responseHeaders) {
        //  unused
    }

    @Override
    public void onStatusComplete(boolean result, CallResult errorInfo, JSONObject responseHeaders) {
        // unused
    }

    @Override
    public void onPrepareComplete(boolean result, CallResult errorInfo) {
        view.setDeliveryVisible(false);
        if (!result) {
            view.showItemRemoved(errorInfo.getMessage(), false);
        } else {
            // On success the PayPal redirect URL from the cart is passed to the view.
            view.showMessage(basketManager.getPayPalRedirectUrl());
        }
    }

    /**
     * When payment cards are not loaded, the cart is fetched with a separate listener that only
     * reacts in onPauseComplete and onFinished. Otherwise the upper-cased codes are shown straight
     * away.
     */
    @Override
    public void refreshBasket() {
        if (basketManager.getPaymentCards() == null) {
            basketManager.fetchCart(new PaymentListener() {
                @Override
                public void onCaptureComplete(boolean result, CallResult errorInfo, JSONObject responseHeaders) {
                    // unused
                }

                @Override
                public void onCancelComplete(boolean result, CallResult errorInfo) {
                    // unused
                }

                @Override
                public void onResumeComplete(boolean result, CallResult errorInfo) {
                    // unused
                }

                @Override
                public void onVoidComplete(boolean result, CallResult errorInfo, JSONObject responseHeaders) {
                    // unused
                }

                @Override
                public void onRefundComplete(boolean result, CallResult errorInfo, JSONObject responseHeaders) {
                    // unused
                }

                @Override
                public void onListComplete(boolean result, CallResult errorInfo, JSONArray responseHeaders) {
                    // unused
                }

                @Override
                public void onAuthorizeComplete(boolean result, CallResult errorInfo, JSONObject responseHeaders) {
                    // unused
                }

                @Override
                public void onSubmitComplete(boolean result, CallResult errorInfo, JSONObject responseHeaders) {
                    // unused
                }

                @Override
                public void onDeleteComplete(boolean result, CallResult errorInfo) {
                    // unused
                }

                @Override
                public void onCheckComplete(boolean result, CallResult errorInfo) {
                    // unused
                }

                @Override
                public void onStatusComplete(boolean result, CallResult errorInfo, JSONObject responseHeaders) {
                    // unused
                }

                @Override
                public void onSaveComplete(boolean result, CallResult errorInfo, JSONObject responseHeaders) {
                    // unused
                }

                @Override
                public void onCancelled() {
                    // unused
                }

                @Override
                public void onFetchComplete(boolean result, CallResult errorInfo, JSONObject responseHeaders) {
                    // unused
                }

                @Override
                public void onPrepareComplete(boolean result, CallResult errorInfo) {
                    // unused
                }

                @Override
                public void onPauseComplete(boolean result, CallResult errorInfo) {
                    // On success the codes are read from the cart, which the fetch is expected to
                    // have filled. On failure the view is only told to refresh.
                    if (result) {
                        view.showBasketItems(getUppercaseProductCodes());
                    } else {
                        view.notifyUpdated();
                    }
                }

                @Override
                public void onSubmitComplete2(boolean result, CallResult errorInfo, JSONObject responseHeaders) {
                    // unused
                }

                @Override
                public void onUpdateComplete(boolean result, CallResult errorInfo, JSONObject responseHeaders) {
                    // unused
                }

                @Override
                public void onFinished() {
                    // The token check is skipped when the view has no context. The view is
                    // refreshed whether the token check succeeds or fails.
                    if (view.getContext() != null) {
                        CustomerManager.getInstance(CustomerAccount.getInstance(), TokenStore.getInstance())
                                .ensureValidToken(new ClientHeaders(view.getContext()), view.getContext(),
                                        new ResultCallback<AccessToken>() {
                                            @Override
                                            public void onSuccess(AccessToken accessToken) {
                                                view.notifyUpdated();
                                            }

                                            @Override
                                            public void onError(int errorCode) {
                                                view.notifyUpdated();
                                            }
                                        });
                    }
                }
            });
        } else {
            view.showBasketItems(getUppercaseProductCodes());
        }
    }

    /**
     * Needs getPaymentCards() to be non-null. Each "code" is upper-cased independent of locale, so
     * "ab12" becomes "AB12". Entries without a code are logged and skipped.
     */
    private JSONArray getUppercaseProductCodes() {
        final JSONArray paymentCards = basketManager.getPaymentCards();
        JSONArray uppercaseCardCodes = new JSONArray();
        for (int i = 0; i < paymentCards.length(); i++) {
            try {
                uppercaseCardCodes.put(paymentCards.getJSONObject(i).getString("code").toUpperCase(Locale.ROOT));
            } catch (JSONException e) {
                Logger.reportException(e);
            }
        }
        return uppercaseCardCodes;
    }

    /**
     * Also reached from onVoidComplete for promo-related results. Success dismisses the dialog and
     * shows the promo as applied, and failure shows the not-applied message. In both cases the
     * loading state ends, checkout is re-evaluated, and delivery info is shown.
     */
    @Override
    public void onFetchComplete(boolean result, CallResult errorInfo, JSONObject responseHeaders) {
        view.setDeliveryVisible(false);
        updateCheckoutButton();
        if (result) {
            view.dismissDialog();
            view.showPromoResult(true, errorInfo);
            view.showDeliveryOption(userSession.getGiftCardConfig());
            // The second flag follows the promo result: true after success, false after failure.
            view.setButtonsVisible(true, true);
        } else {
            view.updateItemQuantity(R.string.dialog_promo_code_not_applied_message, false);
            view.setButtonsVisible(true, false);
        }
        view.showDeliveryInfo();
    }

    @Override
    public void onSubmitComplete2(boolean result, CallResult errorInfo, JSONObject responseHeaders) {
        // unused
    }

    @Override
    public void onCancelled() {
        view.notifyUpdated();
    }

    /**
     * Same token check as the fetch listener in refreshBasket: the view refreshes whether or not a
     * valid token is obtained, and nothing happens when the view has no context.
     */
    @Override
    public void onFinished() {
        if (view.getContext() != null) {
            CustomerManager.getInstance(CustomerAccount.getInstance(), TokenStore.getInstance())
                    .ensureValidToken(new ClientHeaders(view.getContext()), view.getContext(),
                            new ResultCallback<AccessToken>() {
                                @Override
                                public void onSuccess(AccessToken accessToken) {
                                    view.notifyUpdated();
                                }

                                @Override
                                public void onError(int errorCode) {
                                    view.notifyUpdated();
                                }
                            });
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // unused
    }

    /**
     * These six getters return a cart string unchanged. In order, they read: the gift-card
     * subtotal, the formatted gift-card balance, the balance to pay, the formatted savings, the
     * formatted total and the formatted balance to pay.
     */
    @Override
    public String getVoucherCode() {
        return basketManager.getGiftcardsSubtotal();
    }

    @Override
    public String getTotalText() {
        return basketManager.getGiftcardsBalanceFormatted();
    }

    @Override
    public String getDeliveryText() {
        return basketManager.getBalanceToPay();
    }

    @Override
    public String getCurrencyCode() {
        return basketManager.getSavingsFormatted();
    }

    @Override
    public String getCheckoutToken() {
        return basketManager.getTotalFormatted();
    }

    @Override
    public String getBasketId() {
        return basketManager.getBalanceToPayFormatted();
    }

    /**
     * Needs start() to have run first, since paymentProcessor is created there. The credentials
     * are wrapped in a collection and put against the current store and cart id.
     */
    @Override
    public void setDeliveryOptions(List<GiftCardCredentials> giftCards) {
        view.setDeliveryVisible(true);
        GiftCardCollection cardCollection = new GiftCardCollection();
        cardCollection.addGiftCards(giftCards);
        paymentProcessor.putGiftCard(requestHelper, configManager.getStore(),
                basketManager.getCartId(), cardCollection, new GiftCardPutCallback() {
                    @Override
                    public void onError(Object errorInfo) {
                        view.showError();
                        // An Integer error is mapped to a string resource. Any other error object
                        // is cast to ConflictInfo and its message is shown.
                        if (errorInfo instanceof Integer) {
                            view.updateItemQuantity(AppUtils.getErrorStringResId((Integer) errorInfo), false);
                        } else {
                            view.showItemRemoved(((ConflictInfo) errorInfo).getConflictMessage(), false);
                        }
                        view.hideSignIn();
                        view.setDeliveryVisible(false);
                    }

                    @Override
                    public void onSuccess(GiftCardSummary summary) {
                        // A null summary changes nothing, so the loading state set at the start of
                        // this method stays on. Otherwise the totals are shown, the cart is
                        // recreated, and gift cards are fetched again.
                        if (summary != null) {
                            view.showDeliveryOptions(summary.giftCardsApplied, summary.giftCards);
                            view.showDeliveryMessage(summary.giftCardSubTotal);
                            view.showVoucher(summary.basketTotal);
                            subscribeToBasketUpdates();
                            refreshState();
                        }
                    }
                });
    }

    /**
     * Shows the basket and delivery option and ends the loading state. Shared by prepareBasket and
     * successful session changes.
     */
    private void showDeliveryDetails() {
        view.showEmptyBasket();
        view.showDeliveryOption(userSession.getGiftCardConfig());
        view.setDeliveryVisible(false);
    }


    @Override
    public void refreshState() {
        basketManager.fetchGiftcards(this);
    }

    @Override
    public void onCheckoutClicked() {
        // Results arrive through this presenter's listener callbacks rather than a return value.
        basketManager.fetchOrderDetails(this);
    }

    /**
     * Called at the start of most completion handlers, so the button follows the cart's latest
     * availability state.
     */
    private void updateCheckoutButton() {
        if (basketManager.containsUnavailableProducts()) {
            view.setCheckoutButtonEnabled(false);
        } else {
            view.setCheckoutButtonEnabled(true);
        }
    }

    /**
     * Nothing is sent without a guest token. Added and removed items go into one list with no
     * marker telling them apart, so two additions and one removal produce a Basket of three line
     * items.
     */
    @Override
    public void updateBasket(JSONArray addItems, JSONArray removedItems) {
        if (UserSession.getInstance().getGuestToken(FasciaConfig.getInstance().isTaggstarEnabled()) != null) {
            ArrayList<LineItem> items = new ArrayList<>();
            if (addItems != null && addItems.length() > 0) {
                parseBasketItems(addItems, items);
            }

            if (removedItems != null && removedItems.length() > 0) {
                parseBasketItems(removedItems, items);
            }

            Basket basket = new Basket(items);
            BasketVisit basketVisit = new BasketVisit(basket, TaggStarUiUtil.INSTANCE.getVisitor(), TaggStarUiUtil.INSTANCE.getExperience());
            couponService.trackBasketVisit(new ClientHeaders(view.getContext()), UserSession.getInstance().getGuestToken(FasciaConfig.getInstance().isTaggstarEnabled()), basketVisit, new ResultCallback<TaggStarResponse>() {
                @Override
                public void onSuccess(TaggStarResponse response) {
                    if (response != null) {
                        // Boolean.TRUE.equals also treats a null success flag as failure. Errors
                        // from the tracker are ignored.
                        if (response.getResult() != null && Boolean.TRUE.equals(response.getResult().getSuccess())) {
                            view.showSaveAddress();
                        }
                    }
                }

                @Override
                public void onError(int errorCode) {
                }
            });
        }
    }

    /**
     * Each entry needs "parentSKU", "quantity" and "unitPrice.amount". The amount is parsed from a
     * numeric string, so "19.99" becomes 19.99. An entry missing a field is logged and skipped.
     */
    private void parseBasketItems(JSONArray items, List<LineItem> list) {
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                try {
                    JSONObject json = items.getJSONObject(i);
                    if (json != null) {
                        String parentSku = json.getString("parentSKU");
                        JSONObject priceObj = json.getJSONObject("unitPrice");
                        String priceStr = priceObj.getString("amount");
                        int quantity = json.getInt("quantity");
                        list.add(new LineItem(Double.parseDouble(priceStr), quantity, parentSku));
                    }
                } catch (JSONException e) {
                    Logger.reportException(e);
                }
            }
        }
    }

    /**
     * The customer is fetched by the stored id. Success re-evaluates checkout and pushes the
     * session profile into the cart's checkout details with this as listener. Failure ends the
     * loading state and shows the no-stock view.
     */
    @Override
    public void onAttach(Context context) {
        view.setDeliveryVisible(true);
        String id = customerService.getCustomerId(context);
        customerService.fetchCustomer(context, id, new ResultCallback<Customer>() {
                    @Override
                    public void onSuccess(@Nullable Customer response) {
                        updateCheckoutButton();
                        basketManager.updateCheckoutDetails(sessionStore, BasketPresenter.this, false, null);
                    }

                    @Override
                    public void onError(int errorCode) {
                        view.setDeliveryVisible(false);
                        view.showNoStock();
                    }
                }, new ClientHeaders(view.getContext())
        );
    }

    @Nullable
    @Override
    public SocialProofItem findTaggStarData(String sku) {
        // Find the tagg star data based on the sku provided
        if (couponService != null) {
            // The lookup result is returned as given and may be null.
            return couponService.findBySku(sku);
        }
        return null;
    }
}
