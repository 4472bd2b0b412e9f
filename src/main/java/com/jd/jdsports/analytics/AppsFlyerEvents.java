package com.jd.jdsports.analytics;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tracks standard AppsFlyer in-app events.
 */
final class AppsFlyerEvents {

    /**
     * Static state shared by all callers. currency is the value from the latest addContentId, and
     * contentIds holds at most three ids until trackListView replaces the array.
     */
    private static String currency;
    private static String[] contentIds = new String[3];

    /**
     * Stores the content id in the first free slot (ignored when all slots are taken)
     * and remembers the currency for the next list view event.
     */
    static void addContentId(String contentId, String currencyId) {
        // Overwritten even when the id itself is dropped because all three slots are full.
        currency = currencyId;
        for (int i = 0; i < contentIds.length; i++) {
            if (contentIds[i] == null) {
                contentIds[i] = contentId;
                break;
            }
        }
    }

    /**
     * Tracks a product being added to the cart
     *
     * @param sku      product sku
     * @param quantity quantity
     * @param amount   price
     */
    static void trackAddToCart(Context context, String sku, String quantity, String amount, String currency, String description) {

        Map<String, Object> afValues = new HashMap<>();
        afValues.put("af_content_id", sku);
        afValues.put("af_content_type", "product");
        afValues.put("af_quantity", quantity);
        afValues.put("af_price", amount);
        afValues.put("af_currency", currency);
        afValues.put("af_description", description);


        AppsFlyerLib.getInstance().logEvent(context, "af_add_to_cart", afValues);
    }

    /**
     * Tracks a product being added to the wishlist
     *
     * @param sku product sku
     */
    static void trackAddToWishlist(Context context, String sku, String description, String price, String currency) {
        Map<String, Object> afValues = new HashMap<>();
        afValues.put("af_content_id", sku);
        afValues.put("af_content_type", "product");
        afValues.put("af_description", description);
        afValues.put("af_price", price);
        afValues.put("af_currency", currency);

        AppsFlyerLib.getInstance().logEvent(context, "af_add_to_wishlist", afValues);
    }

    /**
     * Puts "product" at each index that holds an id and leaves null elsewhere, so positions line
     * up with contentIds. The result always has three slots.
     */
    static String[] buildContentTypes(String[] contentIds) {
        String[] contentTypes = new String[3];
        for (int i = 0; i < contentIds.length; i++) {
            if (contentIds[i] != null) {
                contentTypes[i] = "product";
            }
        }
        return contentTypes;
    }

    /**
     * Tracks the start of a checkout.
     * Note this accepts multiple values for content ID, quantity, price, description and content type
     */
    static void trackInitiatedCheckout(Context context, List<String> contentIds, List<String> quantities, List<String> prices, String currency, List<String> descriptions, List<String> contentTypes) {

        Map<String, Object> afValues = new HashMap<>();
        afValues.put("af_content_id", contentIds);
        afValues.put("af_quantity", quantities);
        afValues.put("af_price", prices);
        afValues.put("af_currency", currency);
        afValues.put("af_description", descriptions);
        afValues.put("af_content_type", contentTypes);


        AppsFlyerLib.getInstance().logEvent(context, "af_initiated_checkout", afValues);
    }

    /**
     * Tracks a user login
     */
    static void trackLogin(Context context) {
        // Login carries no event values.
        AppsFlyerLib.getInstance().logEvent(context, "af_login", null);
    }

    /**
     * Tracks a product content view
     */
    static void trackContentView(Context context, String sku, String currency, String name, String amount) {
        Map<String, Object> afValues = new HashMap<>();
        afValues.put("af_content_id", sku);
        afValues.put("af_currency", currency);
        afValues.put("af_content_type", "product");
        afValues.put("af_description", name);
        afValues.put("af_price", amount);

        AppsFlyerLib.getInstance().logEvent(context, "af_content_view", afValues);

    }

    /**
     * Tracks a completed registration
     */
    static void trackRegistration(Context context) {
        String registrationMethod = "email";
        Map<String, Object> afValues = new HashMap<>();
        afValues.put("af_registration_method", registrationMethod);
        AppsFlyerLib.getInstance().logEvent(context, "af_complete_registration", afValues);

    }

    /**
     * Sends the ids gathered since the last list view. currency is not reset, so the next list
     * view reuses it unless addContentId runs again.
     */
    static void trackListView(Context context) {

        String[] contentTypes = buildContentTypes(contentIds);
        Map<String, Object> afValues = new HashMap<>();
        afValues.put("af_content_list", contentIds);
        afValues.put("af_currency", currency);
        afValues.put("af_content_type", contentTypes);

        AppsFlyerLib.getInstance().logEvent(context, "af_list_view", afValues);
        // Replaced rather than cleared in place, so the array already handed to the SDK keeps its
        // ids.
        contentIds = new String[3]; // clear the collected ids

    }

    static void trackPurchase(String orderId, String revenue, String currency, Context context, String jdcode, List<String> contentIds, List<String> quantity, List<String> prices, List<String> descriptions, List<String> contentTypes) {

        Map<String, Object> afValues = new HashMap<>();
        afValues.put("af_content_id", contentIds);
        afValues.put("af_quantity", quantity);
        afValues.put("af_price", prices);
        afValues.put("af_currency", currency);
        afValues.put("af_revenue", revenue);
        afValues.put("af_receipt_id", orderId);
        afValues.put("af_description", descriptions);
        afValues.put("af_content_type", contentTypes);
        // The key is only sent when a code is given.
        if (jdcode != null) {
            afValues.put("af_payment_info_available", jdcode);
        }

        AppsFlyerLib.getInstance().logEvent(context, "af_purchase", afValues);
    }

    /**
     * Triggered when media content is played
     *
     * @param mediaId  The id of the media
     * @param category The category of media
     * @param duration The time for which the media has been playing
     */
    static void trackMediaPlay(Context context, String mediaId, String category, int duration) {
        Map<String, Object> afValues = new HashMap<>();
        afValues.put("af_content_id", mediaId);
        // The category is sent both as the content and as the description.
        afValues.put("af_content", category);
        afValues.put("af_description", category);
        afValues.put("media_duration", duration);
        AppsFlyerLib.getInstance().logEvent(context, "media_play", afValues);
    }


}
