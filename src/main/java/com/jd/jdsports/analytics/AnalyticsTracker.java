/*
 * Fans each app tracking event out to several trackers: EcommerceTracker, AnalyticsEventTracker,
 * AppsFlyerEvents, AirshipTracker, RendavoTracker, TrackingUrlSender and NewRelicTracker. One
 * shared instance keeps the current list context (screen name, category path, list name, filter
 * string, sort order, an impression counter and a set of product ids). The setters fill this
 * context, and it is read later when list views, product selections and payment info are reported.
 * A list is usually tracked by setting screen, list name, filters and sort, then adding
 * impressions and calling incrementPosition per item, then calling trackListView, which sends the
 * queue and resets the counter. The product ids gathered by addProductId go out with payment info
 * and are cleared when a purchase is tracked, and most public methods from setCustomerIds onward
 * only delegate to the earlier methods.
 */
package com.jd.jdsports.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.jd.jdsports.JDApplication;
import com.jd.jdsports.appsettings.FasciaConfig;
import com.jd.jdsports.util.log.Logger;
import com.jd.jdsports.util.text.TextHelper;
import com.jd.jdsports.util.validity.DateChecker;
import com.privirio.meshcommercesdk.model.navigation.ProductFilter;
import com.privirio.meshcommercesdk.retrofit.model.customer.Customer;

import app.search.facet.FacetValue;
import app.tracking.PurchaseLine;
import c.i.a.i.f.catalog.Product;
import app.cart2.CartManager;
import app.cart2.CouponLine;
import app.customer.account2.CustomerProfile;
import app.shop.data.session.wishlist.WishlistProduct;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsTracker {

    /**
     * Built by setScreenName as the entry point's enum name, a colon and a space, then the given
     * name. It stays null until the first non-null name and keeps its old value when a later name
     * is null; it is sent with select-item and list-view events.
     */
    private String screenName;
    /**
     * Categories joined with ">". For example, addCategory("Men") then addCategory("Shoes") gives
     * "Men>Shoes"; null means no path and is set by clearCategoryPath.
     */
    private String categoryPath;
    /**
     * Counts incrementPosition calls since the last trackListView, which reports the value and
     * then sets it back to 0.
     */
    private int count;
    /**
     * Never null, because setListName ignores null; it is read by trackSelectItem and
     * trackViewItemList.
     */
    private String listName = "None";
    /**
     * Holds "None" when no filters are given; otherwise "key=label,label+key=label" as built by
     * setFilters. It is parsed back by ProductTrackingUtils.parseParams when a list view is sent.
     */
    private String filters = "None";
    private String sortOrder = "recommended";
    /**
     * Never reassigned, so every fallback in updateSortOrder resolves to "recommended".
     */
    private String defaultSortOrder = "recommended"; // Needed for default sort used to clear sort
    /**
     * A set, so repeated ids are stored once; it is joined into the payment-info event and emptied
     * only by trackPurchase.
     */
    private Set<String> productIds = new HashSet<>();

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static AnalyticsTracker instance;

    protected AnalyticsTracker() {
        count = 0;
    }

    /**
     * Lazily creates the shared tracker; every later call returns that same object, so the list
     * context is shared by all callers.
     */
    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    /**
     * Sets up EcommerceTracker only; AnalyticsEventTracker is prepared separately by the static
     * init(Context).
     */
    public void init(JDApplication application, String trackingId, String package_Name) {
        EcommerceTracker.getInstance().init(application, trackingId, package_Name);
    }

    /**
     * Clear any existing path parts from the category path
     */
    public void clearCategoryPath() {
        categoryPath = null;
    }

    /**
     * Add new category by appending it to the path
     * @param category The new category name
     */
    public void addCategory(String category) {
        // The first category starts the path; each later one is appended after a ">" separator.
        if (categoryPath == null) {
            categoryPath = category;
        } else {
            categoryPath = categoryPath + ">" + category;
        }
    }

    /**
     * Append a category without updating the stored category path
     * @param category The new category name
     */
    public String appendCategory(String category) {
        // Leaves categoryPath unchanged. With the path "Men>Shoes" and category "Sale" this
        // returns "Men>Shoes>Sale"; with a null path it returns the category as given.
        if (categoryPath != null) {
            category = categoryPath + ">" + category;
        }
        return category;
    }


    public void setListName(String listName) {
        // A null name keeps the previous list name, but the stored value is still forwarded so
        // EcommerceTracker stays in step.
        if (listName != null) {
            this.listName = listName;
        }
        EcommerceTracker.getInstance().setListName(this.listName);
    }

    /**
     * Groups filters by key and joins the labels for one key with commas. For example, colour=Red,
     * colour=Blue and size=9 give "colour=Red,Blue+size=9", though the order of keys follows
     * HashMap iteration. Filters whose key is null go into no string and are only checked as sort
     * filters.
     */
    public void setFilters(List<ProductFilter> filters) {
        // Cleared before rebuilding so that labels from an earlier call do not carry over.
        this.filters = "";
        if (filters != null && !filters.isEmpty()) {
            Map<String, String> filterMap = new HashMap<>();
            for (int i = 0; i < filters.size(); i++) {
                ProductFilter filter = filters.get(i);
                String key = filter.getKey();
                // A key already seen gets this label appended to its comma-separated labels.
                if (filterMap.containsKey(key)) {
                    if (filter.getKey() != null) {
                        String value = filterMap.get(key);
                        filterMap.put(filter.getKey(), value + "," + filter.getLabel());
                    } else {
                        applySortFilter(filter);
                    }
                } else {
                    // A new key is stored with its first label. A null key is never put into the
                    // map, so such filters always reach applySortFilter through this branch.
                    if (filter.getKey() != null) {
                        filterMap.put(filter.getKey(), filter.getLabel());
                    } else {
                        applySortFilter(filter);
                    }
                }
            }
            // This local counter hides the count field and only places a "+" between entries, not
            // after the last. With 2 entries, the first pass sees 1 < 2 and appends "+", and the
            // second sees 2 < 2 and does not.
            int count = 1;
            for(Map.Entry<String, String> entry : filterMap.entrySet()){
                String key = entry.getKey();
                String value = entry.getValue();
                this.filters += key + "=" + value;
                if (count < filterMap.size()) {
                    this.filters += "+";
                }
                count++;
            }
        } else {
            // A null or empty list yields "None". A list made only of null-key filters leaves the
            // empty string instead, because the map stays empty.
            this.filters = "None";
        }
        // The filter string goes to EcommerceTracker as its variant value.
        EcommerceTracker.getInstance().setVariant(this.filters);
    }

    /**
     * If the filter is a sort filter value then update the stored sort order
     * @param filter Include sort filter for sort order
     */
    private void applySortFilter(ProductFilter filter) {
        // Only a filter whose value is "sort" changes the sort order, which takes the filter's
        // label as the new sort name.
        if (filter.getValue().equals("sort")) {
            this.sortOrder = filter.getLabel(); // No filter key
        }
    }

    /**
     * Update the sort order
     */
    public void updateSortOrder(List<FacetValue> facetValues, int position) {
        // Takes the facet value at position. The default is used when the list is null, when
        // position is past the end (for example 3 values and position 5), or when that facet's
        // value is null.
        if (facetValues != null) {
            if (facetValues.size() > position) {
                this.sortOrder = facetValues.get(position).getValue();
                if (this.sortOrder == null) {
                    this.sortOrder = defaultSortOrder;
                }
            } else {
                this.sortOrder = defaultSortOrder;
            }
        } else {
            this.sortOrder = defaultSortOrder;
        }
        // The resulting sort order goes to EcommerceTracker through its setCategory call.
        EcommerceTracker.getInstance().setCategory(this.sortOrder);
    }

    public void setScreenName(EcommerceTracker.EntryPoint entryPoint, String name) {
        // A null name keeps the earlier screen name. The value is forwarded through
        // EcommerceTracker.setClientId either way, and is null if no name was ever set.
        if (name != null) {
            screenName = entryPoint.name() + ": " + name;
        }
        EcommerceTracker.getInstance().setClientId(screenName);
    }

    public void incrementPosition() {
        // Keeps EcommerceTracker's item position and the local count moving together, one step per
        // listed item.
        EcommerceTracker.getInstance().incrementPosition();
        this.count++;
    }

    public void sendVariantImpressions(String resourceName) {
        // A null or empty resource name sends nothing.
        if (resourceName != null && !resourceName.equals("")) {
            EcommerceTracker.getInstance().sendVariantImpressions(resourceName);
        }
    }

    /**
     * Tracks when the user selects a tab.
     */
    public void trackTab(String tabName) {
        AnalyticsEventTracker.INSTANCE.trackTabSelected(tabName);
    }

    /** Tracks when the user navigates to a particular menu item or submenu item.
     * @param menu  The menu item.
     * @param item  If user navigated to a submenu, this is the item the user selected.
     */
    public void trackMenuItem(final String menu, final String item) {
        // The button-click label is the menu and item joined by " - ". For example, "Men" and
        // "Shoes" give "Men - Shoes".
        EcommerceTracker.getInstance().trackButtonClick(menu+" - "+item);

        // The menu is prefixed with the current category path without changing the stored path.
        final String menuItem = appendCategory(menu);
        AnalyticsEventTracker.INSTANCE.trackMenuItemClick(menuItem);
        // Drops any promotion stored by trackPromotionClick, so that it is not tied to events
        // after this menu navigation.
        AnalyticsEventTracker.INSTANCE.clearPendingPromotion();
    }

    /**
     * Tracks when the user selects a product in a list.
     */
    public void trackProductSelect(final String id, final String name, final String category, final int position, final String list) {
        // Sends the selection to EcommerceTracker only; the Product overload below also sends a
        // select-item event.
        EcommerceTracker.getInstance().trackVariantClick(id, name, category, position, list);
    }

    /**
     * Tracks when product details are opened by the user.
     *
     * @param product  The product details for the product that was opened.
     * @param position The position of the product as specified in the list.
     * @param list     The list where the product details were opened.
     */
    public void trackProductSelect(Product product, int position, String list) {
        EcommerceTracker.getInstance().trackProductClick(product, position, list);
        // The select-item event uses the stored listName and screenName, while the list argument
        // goes only to EcommerceTracker.
        AnalyticsEventTracker.INSTANCE.trackSelectItem(
                product.getSKU(),
                product.getName(),
                product.getBrandName(),
                product.getPrice().getAmount(),
                product.getPrice().getCurrency(),
                listName,
                position,
                screenName
        );
    }

    /**
     * Tracks when a product is opened in product details.
     */
    public void trackProductView(final Product product, final int position, final Context context) {
        // The last category name is worked out from the product's categories and goes to
        // EcommerceTracker, AnalyticsEventTracker, TrackingUrlSender and AirshipTracker alike.
        EcommerceTracker.getInstance().trackProductDetail(product.getSKU(), product.getName(), product.getPrice().getAmount(), product.getBrandName(), position, product.getPrice().getCurrency(), ProductTrackingUtils.getLastCategoryName(product.getCategories()));
        // AppsFlyer gets the base product id derived from the SKU rather than the full SKU.
        AppsFlyerEvents.trackContentView(context, ProductTrackingUtils.getBaseProductId(product.getSKU()), product.getPrice().getCurrency(), product.getName(), product.getPrice().getAmount());
        RendavoTracker.sendProductView(product.getSKU());
        AnalyticsEventTracker.INSTANCE.trackViewItem(
                product.getSKU(),
                product.getName(),
                product.getBrandName(),
                product.getPrice().getAmount(),
                product.getPrice().getCurrency(),
                ProductTrackingUtils.getLastCategoryName(product.getCategories()),
                ProductTrackingUtils.getOutOfStockSkus(product)
        );
        // A null brand becomes an empty description for TrackingUrlSender only; the other calls
        // get the brand as it is.
        String description = product.getBrandName() != null ? product.getBrandName() : "";
        TrackingUrlSender.INSTANCE.trackProductView(
                ProductTrackingUtils.getLastCategoryName(product.getCategories()),
                product.getName(),
                product.getResizedMainImage().getOriginalURL(),
                product.getPrice().getAmount(),
                product.getSKU(),
                product.getPrice().getCurrency(),
                description
        );
        AirshipTracker.trackProductViewed(product.getSKU(), product.getBrandName(), ProductTrackingUtils.getLastCategoryName(product.getCategories()), product.getResizedMainImage().getOriginalURL(), product.getName());
    }

    /**
     * Tracks a change to the cart.
     */
    public void trackBasketChange(final String productId, final String productName, final String product_sku, final String category, final String price, String currency, String quantity, boolean remove, boolean global, final Context context, boolean fromWishlist, boolean hasCoupon, CartManager cartManager, String imageUrl) {
        // The remove flag is inverted, so EcommerceTracker and AnalyticsEventTracker receive true
        // for an add and false for a removal.
        EcommerceTracker.getInstance().trackBasketChange(productId, productName, product_sku, quantity, price, category, currency, !remove, global, context);
        RendavoTracker.sendCartEvent(productId, quantity, price, currency);
        // Changes that come from the wishlist skip the Airship and AppsFlyer add-to-cart events;
        // the other trackers still get them.
        if (!fromWishlist) {
            AirshipTracker.trackAddToBasket(
                    productId,
                    cartManager.getCartId(),
                    product_sku,
                    category,
                    imageUrl,
                    productName
            );
            AppsFlyerEvents.trackAddToCart(
                    context,
                    ProductTrackingUtils.getBaseProductId(productId),
                    quantity,
                    price,
                    currency,
                    productName
            );
        }
        // quantity must be a decimal integer string, because Integer.parseInt throws
        // NumberFormatException otherwise.
        AnalyticsEventTracker.INSTANCE.trackCartChange(
                productId,
                productName,
                product_sku,
                price,
                currency,
                category,
                Integer.parseInt(quantity),
                !remove,
                ProductTrackingUtils.booleanToString(hasCoupon)
        );
        // After the single change, a full snapshot of the cart is sent, built from the state that
        // cartManager holds at this point.
        trackCart(cartManager);
    }

    /**
     * Track cart
     *
     * @param cartManager Cart manager
     */
    private void trackCart(CartManager cartManager) {
        // Builds parallel string lists from the cart products and promotion groups, keyed by list
        // name; the lists are read by key below.
        Map<String, List<String>> map = ProductTrackingUtils.buildProductLists(cartManager.getCartProducts() , cartManager.getPromotionGroups());
        List<String> skus = map.get("PLU_LIST");
        List<String> quantities = map.get("QTY_LIST");
        List<String> prices = map.get("PRICE_LIST");
        List<String> names = map.get("NAME_LIST");
        List<String> imageUrls = map.get("IMAGE_LIST");
        List<String> currencies = map.get("CART_PRODUCTS_TOTAL_LIST");
        List<String> brands = map.get("SIZE_LIST");
        // Sums the quantity strings, so ["2", "1"] gives 3; each entry must parse as an int.
        int total = 0;
        for (String quantity : quantities) {
            total += Integer.parseInt(quantity);
        }
        TrackingUrlSender.INSTANCE.trackBasket(
                skus,
                quantities,
                prices,
                names,
                imageUrls,
                currencies,
                brands,
                total,
                cartManager.getProductsSubtotalAmount(),
                cartManager.getProductsSubtotalCurrency()
        );
    }

    /**
     * Tracks when a product is added to the wishlist.
     */
    public static void trackAddToWishlist(Context context, String productCode, WishlistProduct product) {
        // A WishlistProduct supplies its own description and image URL.
        trackWishlistAdd(context, productCode, product.getSku(), product.getName(), product.getPrice(), product.getCurrency(), product.getDescription(), product.getImage().getUrl());
    }

    /**
     * Tracks when a product is added to the wishlist.
     */
    public static void trackAddToWishlist(Context context, String productCode, Product product) {
        // A Product supplies its brand name as the description and its resized main image URL.
        trackWishlistAdd(context, productCode, product.getSKU(), product.getName(), product.getPrice().getAmount(), product.getPrice().getCurrency(), product.getBrandName(), product.getResizedMainImage().getOriginalURL());
    }

    private static void trackWishlistAdd(Context context, String productCode, String sku, String name, String price, String currency, String description, String imageUrl) {
        // Airship gets only the first segment of productCode, as taken by TextHelper.firstSegment.
        String code = TextHelper.firstSegment(productCode);
        AirshipTracker.trackAddToWishlist(code, description, sku, imageUrl, name);
        // The base SKU of that segment is the id sent to AnalyticsEventTracker; AppsFlyer reduces
        // it further to a base product id.
        String productId = ProductTrackingUtils.getBaseSku(code);
        AppsFlyerEvents.trackAddToWishlist(context, ProductTrackingUtils.getBaseProductId(productId), name, price, currency);
        AirshipTracker.updateWishlistTags(sku, description);
        AnalyticsEventTracker.INSTANCE.trackAddToWishlist(productId, name, description, price, currency, sku);
    }

    /**
     * Adds a product to a list.
     */
    public void addToList(
            String list,
            String price,
            String pluId,
            String position,
            String category,
            String currency,
            String name,
            String quantity,
            String type,
            String skuId,
            String coupon) {

        // A straight pass-through; nothing is stored here.
        EcommerceTracker.getInstance().addProductToList(
                list,
                price,
                pluId,
                position,
                category,
                currency,
                name,
                quantity,
                type,
                skuId,
                coupon);
    }

    /**
     * Accumulate a product impression for the current list.
     *
     * @param product  The product added to the list.
     * @param position The position in the list where the product was added.
     * @param list     The list the product was added to.
     */
    public void trackProductImpression(Product product, int position, String list) {
        // The impression is queued in EcommerceTracker, AppsFlyerEvents and AnalyticsEventTracker;
        // the EcommerceTracker queue goes out on trackListView or flush.
        EcommerceTracker.getInstance().addProductImpression(product, position, list);
        AppsFlyerEvents.addContentId(
                ProductTrackingUtils.getBaseProductId(product.getSKU()),
                product.getPrice().getCurrency()
        );
        AnalyticsEventTracker.INSTANCE.addListItem(
                product.getSKU(),
                product.getName(),
                product.getBrandName(),
                product.getPrice().getAmount(),
                product.getPrice().getCurrency(),
                position);
    }

    /**
     * Add a product impression for the current list.
     */
    public void trackImpression(String id, String name, int position) {
        // Queues a plain id and name impression without needing a Product.
        EcommerceTracker.getInstance().addImpression(id, name, position);
        AnalyticsEventTracker.INSTANCE.addIndexedItem(id, name, position);
    }

    /**
     * Tracks the current list viewed by the user.
     */
    public void trackListView(Context context) {
        // Sends the queued impressions first, then reports the list with the stored listName, the
        // parsed filters, sortOrder, screenName and count.
        EcommerceTracker.getInstance().sendProductImpressions();
        AppsFlyerEvents.trackListView(context);
        AnalyticsEventTracker.INSTANCE.trackViewItemList(
                listName,
                ProductTrackingUtils.parseParams(filters),
                sortOrder,
                screenName,
                count
            );
        // Only the counter is reset; listName, filters and sortOrder carry over until they are set
        // again.
        this.count = 0;
    }

    /**
     * Tracks when a promotion is displayed to the user.
     *
     * @param list     The list where the promotion appeared.
     * @param id       The promotion id.
     * @param name     The promotion name (e.g. percentage off certain items).
     * @param position The position of the promotion in the list
     */
    public void trackPromotion(String list, String id, String name, int position) {
        // Adds the promotion to EcommerceTracker's batch, which sendPromotionImpressions sends,
        // and reports a view for it to AnalyticsEventTracker straight away.
        EcommerceTracker.getInstance().addPromotion(list, id, name, position);
        AnalyticsEventTracker.INSTANCE.trackPromotionView(list, id);
    }

    /**
     * Accumulate a single product impression
     */
    public void addProductId(String productId) {
        // Null ids are ignored, and duplicates collapse because productIds is a set.
        if (productId != null) {
            productIds.add(productId);
        }
    }

    /**
     * Tracks when promotions are displayed to the user.
     */
    public void sendPromotionImpressions() {
        EcommerceTracker.getInstance().sendPromotionImpressions();
    }

    /**
     * Tracks when the user selects a promotion.
     */
    public void trackPromotionClick(String list, String id, String name, int position) {
        EcommerceTracker.getInstance().trackPromotionClick(list, id, name, position);
        // The promotion stays pending in AnalyticsEventTracker until trackMenuItem clears it.
        AnalyticsEventTracker.INSTANCE.setPendingPromotion(list, id);
    }

    /**
     * Tracks when the user views more info.
     */
    public void trackMoreInfo(String label) {
        AnalyticsEventTracker.INSTANCE.trackMoreInfoViewed(label);
    }

    public void trackPaymentInfo(String paymentMethod, JSONArray productArray, JSONArray promotions, String total, String couponCodes) {
        EcommerceTracker.getInstance().trackPaymentMethod(paymentMethod);
        // Items are bundled from the products and promotions, and the currency is read from the
        // first product; the product ids gathered so far are joined and added.
        AnalyticsEventTracker.INSTANCE.trackAddPaymentInfo(
                ProductTrackingUtils.toBundles(productArray, promotions),
                total,
                ProductTrackingUtils.getFirstCurrency(productArray),
                couponCodes,
                paymentMethod,
                ProductTrackingUtils.joinSet(productIds)
        );
    }

    public void trackBirthdate(CartManager cartManager, CustomerProfile customerProfile) {
        // Returns without tracking when either argument is null.
        if (cartManager == null || customerProfile == null) return;
        JSONArray array = cartManager.getCartProducts();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject product = array.getJSONObject(i);
                String storeSku = product.getString("SKU");
                // Sends the birth date once for each cart line whose "SKU" equals the store
                // display name, and only when the date of birth is non-null and non-empty, so
                // several matching lines send it several times.
                if (storeSku.equals(FasciaConfig.getInstance().getStoreDisplayName()) && customerProfile.getDateOfBirth() != null && !"".equals(customerProfile.getDateOfBirth())) {
                    AirshipTracker.trackPurchaseBirthdate(customerProfile.getDateOfBirth());
                }
            } catch (JSONException e) {
                // A bad JSON line is reported and skipped, and the remaining lines are still
                // checked.
                Logger.reportException(e);
            }
        }
    }


    /**
     * Tracks when the user attempts to sign in.
     */
    public void trackLoginAttempt(Boolean success, String result, String method, String email) {
        // success is unboxed here, so it must not be null; the email is passed on only after a
        // successful login.
        if (success && email != null) {
            TrackingUrlSender.INSTANCE.setEmail(email);
        }
        AnalyticsEventTracker.INSTANCE.trackLoginAttempt(success, result, method);
    }

    /**
     * Tracks when the user signs in to an account.
     */
    public void trackSignIn(String userId, String email) {
        EcommerceTracker.getInstance().trackSignIn(userId);
        AnalyticsEventTracker.INSTANCE.trackLogin(userId);
        // Airship's user id is set to the email, not to userId.
        AirshipTracker.setUserId(email);
        // The user counts as a loyalty user when the loyalty date from the CustomerProfile
        // singleton is not before now.
        boolean isLoyaltyUser = DateChecker.isNotBefore(CustomerProfile.getInstance().getLoyalty(), Calendar.getInstance().getTime());
        if (isLoyaltyUser) {
             // Delivery tags and the loyalty property are set only for loyalty users; nothing
             // resets them for other users.
             AirshipTracker.setDeliveryTags();
                AnalyticsEventTracker.INSTANCE.setLoyaltyUserProperty(isLoyaltyUser);
            }
        }

    /**
     * Tracks when the user signs into an account.
     * Works in conjunction with AppsFlyer
     */
    public static void trackLogin(Context context) {
        AppsFlyerEvents.trackLogin(context);
    }

    /**
     * Tracks when the user registers an account.
     */
    public void trackRegistration(final Context context, final Customer customer) {
        // Reads customer's first name for Airship, so customer must not be null.
        AppsFlyerEvents.trackRegistration(context);
        AnalyticsEventTracker.INSTANCE.trackSignUp();
        AirshipTracker.trackRegistration(customer.getFirstName());
    }

    public void trackLogout() {
        AnalyticsEventTracker.INSTANCE.trackLogout();
    }

    /**
     * Tracks when the user resets their account password.
     */
    public void trackPasswordReset() {
        AnalyticsEventTracker.INSTANCE.trackPasswordReset();
    }

    /**
     * Tracks when the user attempts to sign up.
     */
    public void trackSignUpAttempt(Boolean success, String result, String method, boolean receiveMarketing) {
        AnalyticsEventTracker.INSTANCE.trackSignUpAttempt(
                success,
                result,
                method,
                ProductTrackingUtils.booleanToString(receiveMarketing)
        );
    }

    /**
     * Tracks when the user enters a search in the search box.
     */
    public void trackSearch(List<Product> list, String searchTerm) {
        // When a search term is present, list must be non-null. The currency is taken from its
        // first product, or is empty when the search returned no products.
        if (searchTerm != null) {
            // The whole product list is sent with the search term.
            TrackingUrlSender.INSTANCE.trackSearch(
                    searchTerm,
                    list,
                    list.isEmpty() ? "" : list.get(0).getPrice().getCurrency()
            );
        }
    }

    /**
     * Tracks when the user selects a delivery method.
     */
    public void trackDeliveryMethod(String method) {
        EcommerceTracker.getInstance().trackDeliveryMethod(method);
    }

    /**
     * Tracks when a user checkout / payment page loaded
     *
     * @param deliveryMethod Delivery method
     * @param products       Basket products
     * @param promotions     Promotions applied
     * @param total          Basket value
     * @param couponCodes    Coupon codes
     */
    public void trackAddShipping(String deliveryMethod, JSONArray products, JSONArray promotions, String total, String couponCodes, List<CouponLine> coupons) {
        // The coupons are joined by id separately from the couponCodes string, and the first
        // product's currency is used.
        EcommerceTracker.getInstance().trackDeliveryMethod(deliveryMethod);
        AnalyticsEventTracker.INSTANCE.trackAddShippingInfo(
                ProductTrackingUtils.toBundles(products, promotions),
                total,
                ProductTrackingUtils.getFirstCurrency(products),
                couponCodes,
                deliveryMethod,
                ProductTrackingUtils.joinIds(coupons)
        );
    }

    /**
     * Tracks when the user chooses to set or unset this store for this account.
     */
    public void trackStoreSelection(String store, String action) {
        EcommerceTracker.getInstance().trackStoreSelection(store, action);
    }

    /**
     * Tracks when the user checks stores in a certain area.
     */
    public void trackStoreCheck(String area) {
        EcommerceTracker.getInstance().trackStoreCheck(area);
    }

    public static void trackMediaPlay(Context context, String type, String pluId, int time) {
        AppsFlyerEvents.trackMediaPlay(context, pluId, type, time);
    }

    public void trackViewCart(final JSONArray customerCart, final JSONArray customerCartPromotions, final String screenName, final String currencyCode) {
        // Items are bundled from the cart and its promotions, with the caller's screen name and
        // currency code.
        List<Bundle> items = ProductTrackingUtils.toBundles(customerCart, customerCartPromotions);
        AnalyticsEventTracker.INSTANCE.trackViewCart(items, screenName, currencyCode);
    }

    /**
     * Tracks when the user enters a checkout screen.
     */
    public void trackBeginCheckout(final Context context, final JSONArray customerCart, final JSONArray customerCartPromotions, final String screenName, final String currencyCode) {
        // Lists are built once for AppsFlyer; AnalyticsEventTracker gets separate bundles plus
        // both the first product's currency and currencyCode.
        Map<String, List<String>> map = ProductTrackingUtils.buildProductLists(customerCart, customerCartPromotions);
        List<String> plus = map.get("PLU_LIST");
        List<String> qtys = map.get("QTY_LIST");
        List<String> prices = map.get("PRICE_LIST");
        List<String> categories = map.get("CATEGORY_LIST");
        List<String> names = map.get("NAME_LIST");
        final String currency = ProductTrackingUtils.getFirstCurrency(customerCart);
        AppsFlyerEvents.trackInitiatedCheckout(context, plus, qtys, prices, currency, names, categories);
        List<Bundle> items = ProductTrackingUtils.toBundles(customerCart, customerCartPromotions);
        AnalyticsEventTracker.INSTANCE.trackBeginCheckout(items, screenName, currency, currencyCode);
    }

    /**
     * Tracks when the user enters a checkout stage.
     */
    public void trackCheckoutStage(int stageId, String stageName) {
        EcommerceTracker.getInstance().trackCheckoutStage(stageId, stageName);
    }

    /**
     * Tracks when the user selects an alternative checkout type.
     */
    public void trackCheckoutType(EcommerceTracker.CheckoutType checkoutType) {
        EcommerceTracker.getInstance().trackCheckoutType(checkoutType);
    }


    /**
     * Tracks when the user completes a purchase.
     */
    public void trackPurchase(String transId, String affiliation, String total, String tax, String shipping, String region, String city, String paymentMethod, Context context, String email,
                              JSONArray customerCart, JSONArray customerCartPromotions, String cartId, String currencyCode, String orderId) {


        // EcommerceTracker receives a null in its fifth argument and gets the order id and
        // affiliation alongside the totals.
        EcommerceTracker.getInstance().trackPurchase(transId, total, tax, shipping, null, orderId, paymentMethod, currencyCode, context, affiliation);
        AirshipTracker.trackOrderCompleted(transId, affiliation, cartId, email, ProductTrackingUtils.toJsonList(customerCart, customerCartPromotions));
        // The parallel lists are built once and serve both AppsFlyer and the item count below.
        Map<String, List<String>> map = ProductTrackingUtils.buildProductLists(customerCart, customerCartPromotions);
        List<String> plus = map.get("PLU_LIST");
        List<String> qtys = map.get("QTY_LIST");
        AppsFlyerEvents.trackPurchase(transId, orderId, paymentMethod, context, email, plus, qtys, map.get("PRICE_LIST"), map.get("NAME_LIST"), map.get("CATEGORY_LIST"));
        AnalyticsEventTracker.INSTANCE.trackPurchase(
               ProductTrackingUtils.toBundles(customerCart, customerCartPromotions),
                affiliation,
                paymentMethod,
                currencyCode,
                transId,
                total
        );
        // Item count is the sum of the quantities, so "1" and "3" give 4; each entry must parse as
        // an int.
        int total_items = 0;
        for (String qty : qtys) {
            total_items += Integer.parseInt(qty);
        }
        TrackingUrlSender.INSTANCE.trackOrderConfirmation(total_items, orderId, transId, currencyCode, paymentMethod);
        // Cleared after the order so that the next checkout reports only newly added product ids.
        productIds.clear();
    }

    /**
     * Track order sms
     *
     * @param orderId   Order Id
     * @param orderSms  Order Sms
     */
    public void trackOrderSms(String orderId, String orderSms) {
        // Sends only when both the order id and the SMS value are present.
        if (orderId != null && orderSms != null) {
            TrackingUrlSender.INSTANCE.trackOrderSms(orderSms, orderId);
        }
    }

    public void trackPurchaseLines(String orderNo, List<PurchaseLine> purchaseLines) {
        // Sends the order lines to Rendavo only.
        RendavoTracker.sendPurchaseEvent(orderNo, purchaseLines);
    }


    public void trackPromoCodeAttempt(boolean success, boolean validationSucceeded, String code) {
        AnalyticsEventTracker.INSTANCE.trackPromoCodeAttempt(success, validationSucceeded, code);
    }

    /**
     * Tracks when a new screen is displayed in the app.
     *
     * @param screenName The new screen name.
     */
    public void trackScreenName(AnalyticsEventTracker.ScreenName screenName, String schemaId, String categoryName) {
        // The values are forwarded to AnalyticsEventTracker.trackValidationError; no screen view
        // is sent from here.
        AnalyticsEventTracker.INSTANCE.trackValidationError(screenName, schemaId, categoryName);
    }

    /**
     * Tracks when a reported view was viewed.
     */
    public void trackActivityScreen(Activity activity, String className, String simpleClassName) {
        // EcommerceTracker gets only the full class name, while AnalyticsEventTracker also gets
        // the activity and the simple name.
        EcommerceTracker.getInstance().trackScreen(className);
        AnalyticsEventTracker.INSTANCE.trackScreenView(activity, className, simpleClassName);
    }

    public void recordEvent(String eventName, Map<String,String> attributes) {
        // Passes the event straight to New Relic.
        NewRelicTracker.INSTANCE.recordEvent(eventName, attributes);
    }

    /**
     * Initialises the Firebase tracker only; the full set up is the instance init.
     */
    public static void init(Context context) {
        AnalyticsEventTracker.INSTANCE.init(context);
    }

    /**
     * Sends the product impressions queued so far.
     */
    public void flush() {
        // Sends EcommerceTracker's queued impressions without the list-view event and without
        // resetting count.
        EcommerceTracker.getInstance().sendProductImpressions();
    }

    public void identifyCustomer(String userId, String email) {
        // Runs the full sign-in flow, including the Airship user id and the loyalty checks.
        trackSignIn(userId, email);
    }

    public void setCustomer(Context context, Customer customer) {
        // Runs the registration flow, so customer must be non-null.
        trackRegistration(context, customer);
    }

    public void setCustomerIds(String customerId, String journeyId) {
        // Repeats only the EcommerceTracker and AnalyticsEventTracker parts of trackSignIn, with
        // no Airship user id and no loyalty handling.
        EcommerceTracker.getInstance().trackSignIn(customerId);
        AnalyticsEventTracker.INSTANCE.trackLogin(customerId);
    }

    public void trackLogin(Boolean success, String result, String method, String email) {
        // Same unboxing rule as trackLoginAttempt: success must not be null.
        trackLoginAttempt(success, result, method, email);
    }

    public void trackRegistration(boolean success, String result, String method, boolean receiveMarketing) {
        // Delegates to trackSignUpAttempt, which turns receiveMarketing into a string.
        trackSignUpAttempt(success, result, method, receiveMarketing);
    }

    public void setEntryPoint(EcommerceTracker.EntryPoint entryPoint, String name) {
        // setEntryPoint, trackNavigationEntry and trackEntryPoint all go to setScreenName, so each
        // replaces the stored screen name.
        setScreenName(entryPoint, name);
    }

    public void trackNavigationEntry(EcommerceTracker.EntryPoint entryPoint, String name) {
        setScreenName(entryPoint, name);
    }

    public void trackEntryPoint(EcommerceTracker.EntryPoint entryPoint, String name) {
        setScreenName(entryPoint, name);
    }

    public void setListSource(String listName) {
        // Same null rule as setListName: a null name keeps the current list name.
        setListName(listName);
    }

    public void trackBannerClick(String list, String id, String name, int position) {
        // Leaves the promotion pending, as trackPromotionClick does.
        trackPromotionClick(list, id, name, position);
    }

    public void trackNavigationItem(String menu, String item) {
        // The event label is prefixed with the current category path.
        trackMenuItem(menu, item);
    }

    public void trackNavigationExpand(String menu) {
        // Records only the menu label as a button click; the category path is not added and the
        // pending promotion is kept.
        EcommerceTracker.getInstance().trackButtonClick(menu);
    }

    /**
     * A null page is skipped.
     */
    public void trackPage(String page) {
        EcommerceTracker.getInstance().trackScreenView(page);
    }

    public void trackScreen(Activity activity, String className, String simpleClassName) {
        // Both screen trackers are updated through trackActivityScreen.
        trackActivityScreen(activity, className, simpleClassName);
    }

    public void trackEvent(String eventName, Map<String, String> attributes) {
        // Same as recordEvent; the event goes to New Relic only.
        recordEvent(eventName, attributes);
    }

    public void trackDeliveryMethod(String deliveryMethod, JSONArray products, JSONArray promotions, String total, String couponCodes, List<CouponLine> coupons) {
        // Runs the shipping-info flow, including the coupon ids.
        trackAddShipping(deliveryMethod, products, promotions, total, couponCodes, coupons);
    }

    public void trackBeginDeliveryCheckout(String deliveryMethod, JSONArray products, JSONArray promotions, String total, String couponCodes) {
        // Goes through trackPaymentInfo, so deliveryMethod is reported as the payment method
        // together with the gathered product ids.
        trackPaymentInfo(deliveryMethod, products, promotions, total, couponCodes);
    }

    public void trackOrder(String transId, String affiliation, String total, String tax, String shipping, String region, String city, String paymentMethod, Context context, String email,
                           JSONArray customerCart, JSONArray customerCartPromotions, String cartId, String currencyCode, String orderId) {
        trackPurchase(transId, affiliation, total, tax, shipping, region, city, paymentMethod, context, email, customerCart, customerCartPromotions, cartId, currencyCode, orderId);
    }

    /**
     * Queues an order line for the next purchase hit.
     */
    public void trackOrderItem(String sku, String name, String quantity, String price, String variant, String brand, String category, String url, String link, String id, String imgUrl) {
        // Positional pass-through of eleven strings to EcommerceTracker.addProductToList.
        EcommerceTracker.getInstance().addProductToList(sku, name, quantity, price, variant, brand, category, url, link, id, imgUrl);
    }

    public void trackOrderLine(String sku, String name, String quantity, String price, String variant, String brand, String category, String url, String link, String id, String imgUrl) {
        // Same as trackOrderItem.
        trackOrderItem(sku, name, quantity, price, variant, brand, category, url, link, id, imgUrl);
    }

    public void trackOrderLines(String orderNo, List<PurchaseLine> purchaseLines) {
        // Same as trackPurchaseLines, so the lines go to Rendavo only.
        trackPurchaseLines(orderNo, purchaseLines);
    }

    public void trackAddressSelected(AnalyticsEventTracker.ScreenName screenName, String inputMode, String addressKey) {
        // Ends in trackValidationError, with inputMode as the schema id and addressKey as the
        // category name.
        trackScreenName(screenName, inputMode, addressKey);
    }

    public void trackImageView(String list, String id, String name, int position) {
        // Goes through trackPromotion, so the values are batched as a promotion and a promotion
        // view is reported.
        trackPromotion(list, id, name, position);
    }

    public void trackPaymentType(String paymentMethod) {
        // Sets the payment method in EcommerceTracker only, without the AnalyticsEventTracker
        // payment-info event that trackPaymentInfo sends.
        EcommerceTracker.getInstance().trackPaymentMethod(paymentMethod);
    }

    public void trackVariantSelected(String id, String name, int position) {
        // Queues an impression through trackImpression.
        trackImpression(id, name, position);
    }

    public void trackPromoClick(String id, String name, String category, int position, String list) {
        // Goes through the string overload of trackProductSelect, which reaches EcommerceTracker
        // only.
        trackProductSelect(id, name, category, position, list);
    }

    public void trackRecentlyViewed(String productId) {
        // Adds the id to productIds, so it is reported with the next payment info until a purchase
        // clears the set.
        addProductId(productId);
    }

    public void trackStoreStockSearch(String store, String action) {
        // Goes through trackStoreSelection, so store and action reach EcommerceTracker unchanged.
        trackStoreSelection(store, action);
    }

    public void trackAddToBasket(String label) {
        // Records the label as a button click only; no cart change or cart snapshot is sent.
        EcommerceTracker.getInstance().trackButtonClick(label);
    }

    public static void trackVideoLoaded(Context context, String type, String pluId, int time) {
        // Note the swapped argument order: trackMediaPlay receives type before pluId and hands
        // pluId before type to AppsFlyer.
        trackMediaPlay(context, type, pluId, time);
    }
}
