/*
 * Sends user and shopping activity to the Airship SDK through the shared UAirship singleton. Tag
 * groups record delivery membership and wishlist interests, the named-user id is set from a hashed
 * user id, and channel attributes hold the first name and birthdate. Each tracking method builds
 * one CustomEvent and tracks it at once. The class keeps no state of its own, and every tag or
 * attribute edit goes through an editor taken from the channel, which only takes effect on
 * apply(), so each of those methods calls apply() last.
 */
package com.jd.jdsports.analytics;

import app.tracking.core.ApiLogger;
import com.jd.jdsports.util.HashUtils;
import com.jd.jdsports.util.dateformat.DateConverter;
import com.urbanairship.UAirship;
import com.urbanairship.analytics.CustomEvent;
import com.urbanairship.channel.AttributeEditor;
import com.urbanairship.channel.TagGroupsEditor;
import com.urbanairship.json.JsonList;

import java.security.NoSuchAlgorithmException;

public final class AirshipTracker {

    /**
     * Returns true for null or zero-length input only; a string made of spaces counts as not blank
     * and will be hashed.
     */
    private static boolean isBlank(String string) {
        if (string != null) {
            if (string.length() != 0) {
                return false;
            }
        }
        return true;
    }

    static void setDeliveryTags() {
        TagGroupsEditor tagEditor = UAirship.shared().getChannel().editTagGroups();
        tagEditor.addTag("Delivery", "JDX");
        tagEditor.apply();
    }

    static void setUserId(String userId) {
        // A non-blank id is replaced by its SHA-256 hash before it reaches setId. If the algorithm
        // is unavailable, the exception is logged and the raw id is sent instead. Null or empty
        // ids skip hashing and are passed through unchanged.
        if (!isBlank(userId)) {
            try {
                userId = HashUtils.sha256(userId);
            } catch (NoSuchAlgorithmException e2) {
                ApiLogger.logException(e2);
            }
        }
        UAirship.shared().getNamedUser().setId(userId);
    }

    static void updateWishlistTags(String category, String brand) {
        String categoryTag = "";
        String brandTag;
        if (brand != null) {
            // Spaces become underscores and a prefix is added, so "New Balance" becomes
            // "brand_New_Balance"; a category "Men/Footwear" likewise becomes
            // "category_Men_Footwear".
            brandTag = brand.replace(' ', '_');
            StringBuilder sb = new StringBuilder(brandTag);
            sb.insert(0, "brand_");
            brandTag = sb.toString();
        } else {
            brandTag = "";
        }
        if (category != null) {
            categoryTag = category.replace('/', '_');
            StringBuilder sb2 = new StringBuilder(categoryTag);
            sb2.insert(0, "category_");
            categoryTag = sb2.toString();
        }
        // When brand or category is null, its tag stays the empty string, and that empty string is
        // still passed to addTag in the "Wishlist" group.
        TagGroupsEditor tagEditor = UAirship.shared().getChannel().editTagGroups();
        tagEditor.addTag("Wishlist", brandTag);
        tagEditor.addTag("Wishlist", categoryTag);
        tagEditor.apply();
    }

    public static void trackAddToBasket(String id, String cartItemId, String productBrand, String category, String productImageUrl, String productName) {
        CustomEvent.Builder event = new CustomEvent.Builder("product_added_to_basket");
        // The same id is sent under both "SKU" and "product_id", so either key can be used to read
        // it.
        event.addProperty("SKU", id);
        event.addProperty("CartID", cartItemId);
        event.addProperty("product_id", id);
        event.addProperty("brand", productBrand);
        event.addProperty("category", category);
        event.addProperty("product_image_url", productImageUrl);
        event.addProperty("product_name", productName);
        event.build().track();
    }

    public static void trackAddToWishlist(String id, String productBrand, String category, String productImageUrl, String productName) {
        CustomEvent.Builder event = new CustomEvent.Builder("product_added_to_wishlist");
        event.addProperty("SKU", id);
        event.addProperty("product_id", id);
        event.addProperty("brand", productBrand);
        event.addProperty("category", category);
        event.addProperty("product_image_url", productImageUrl);
        event.addProperty("product_name", productName);
        event.build().track();
    }

    public static void trackPurchaseBirthdate(String birthdate) {
        // The purchase event is tracked before the date is checked, so it is recorded even when
        // the birthdate cannot be converted.
        new CustomEvent.Builder("jdx_purchased").build().track();
        String isoDateFromRegisteredDate = DateConverter.toIsoDate(birthdate);
        // A null from toIsoDate means the birthdate could not be converted; in that case no
        // attribute is written and no editor is applied.
        if (isoDateFromRegisteredDate != null) {
            AttributeEditor attributeEditor = UAirship.shared().getChannel().editAttributes();
            attributeEditor.setAttribute("birthdate", isoDateFromRegisteredDate);
            attributeEditor.apply();
        }
    }

    public static void trackOrderCompleted(String id, String revenue, String deliveryType, String paymentMethod, JsonList lineItemsArray) {
        CustomEvent.Builder event = new CustomEvent.Builder("order_completed");
        event.addProperty("ID", id);
        event.addProperty("Amount", revenue);
        event.addProperty("delivery_type", deliveryType);
        event.addProperty("payment_method", paymentMethod);
        // The whole JsonList goes in as one property, so all line items travel inside the single
        // "products" value.
        event.addProperty("products", lineItemsArray);
        event.build().track();
    }

    public static void trackProductViewed(String productId, String productBrand, String category, String productImageUrl, String productName) {
        CustomEvent.Builder event = new CustomEvent.Builder("product_viewed");
        event.addProperty("product_id", productId);
        event.addProperty("brand", productBrand);
        event.addProperty("category", category);
        event.addProperty("product_image_url", productImageUrl);
        event.addProperty("product_name", productName);
        event.build().track();
    }

    public static void trackRegistration(String firstName) {
        new CustomEvent.Builder("registration_completed").build().track();
        // The attribute is set after the event with no check on firstName, unlike setUserId, which
        // tests its input.
        AttributeEditor attributeEditor = UAirship.shared().getChannel().editAttributes();
        attributeEditor.setAttribute("first_name", firstName);
        attributeEditor.apply();
    }
}
