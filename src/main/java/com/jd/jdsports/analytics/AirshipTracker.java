package com.jd.jdsports.analytics;

import app.tracking.core.ApiLogger;
import com.jd.jdsports.util.HashUtils;
import com.jd.jdsports.util.dateformat.DateConverter;
import com.urbanairship.UAirship;
import com.urbanairship.c0.e_2;
import com.urbanairship.e0.d_2;
import com.urbanairship.e0.q;
import com.urbanairship.json.b_2;

import java.security.NoSuchAlgorithmException;

public final class AirshipTracker {

    /**
     * Only null or empty counts as blank. Whitespace-only strings are not blank.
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
        q tagEditor = UAirship.O().n().K();
        tagEditor.a("Delivery", "JDX");
        tagEditor.d();
    }

    /**
     * A non-blank id is sent as its SHA-256 hash. If hashing fails, the raw id is sent instead. A
     * null or empty id passes through unchanged.
     */
    static void setUserId(String userId) {
        if (!isBlank(userId)) {
            try {
                userId = HashUtils.sha256(userId);
            } catch (NoSuchAlgorithmException e2) {
                ApiLogger.logException(e2);
            }
        }
        UAirship.O().u().B(userId);
    }

    /**
     * Brand spaces and category slashes become underscores, for example "Foo Bar" gives
     * "brand_Foo_Bar" and "Men/Shoes" gives "category_Men_Shoes". A null input leaves its tag as
     * the empty string, which is still passed on.
     */
    static void updateWishlistTags(String category, String brand) {
        String categoryTag = "";
        String brandTag;
        if (brand != null) {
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
        q tagEditor = UAirship.O().n().K();
        tagEditor.a("Wishlist", brandTag);
        tagEditor.a("Wishlist", categoryTag);
        tagEditor.d();
    }

    public static void trackAddToBasket(String id, String cartItemId, String productBrand, String category, String productImageUrl, String productName) {
        e_2.b_2 event = new e_2.b_2("product_added_to_basket");
        // The same id is recorded as both SKU and product_id.
        event.j("SKU", id);
        event.j("CartID", cartItemId);
        event.j("product_id", id);
        event.j("brand", productBrand);
        event.j("category", category);
        event.j("product_image_url", productImageUrl);
        event.j("product_name", productName);
        event.k().q();
    }

    public static void trackAddToWishlist(String id, String productBrand, String category, String productImageUrl, String productName) {
        e_2.b_2 event = new e_2.b_2("product_added_to_wishlist");
        event.j("SKU", id);
        event.j("product_id", id);
        event.j("brand", productBrand);
        event.j("category", category);
        event.j("product_image_url", productImageUrl);
        event.j("product_name", productName);
        event.k().q();
    }

    public static void trackPurchaseBirthdate(String birthdate) {
        // The purchase event is sent even when the birthdate cannot be converted. The attribute is
        // set only for a non-null ISO date.
        new e_2.b_2("jdx_purchased").k().q();
        String isoDateFromRegisteredDate = DateConverter.toIsoDate(birthdate);
        if (isoDateFromRegisteredDate != null) {
            d_2 attributeEditor = UAirship.O().n().J();
            attributeEditor.d("birthdate", isoDateFromRegisteredDate);
            attributeEditor.a();
        }
    }

    public static void trackOrderCompleted(String id, String revenue, String deliveryType, String paymentMethod, b_2 lineItemsArray) {
        e_2.b_2 event = new e_2.b_2("order_completed");
        event.j("ID", id);
        event.j("Amount", revenue);
        event.j("delivery_type", deliveryType);
        event.j("payment_method", paymentMethod);
        event.i("products", lineItemsArray);
        event.k().q();
    }

    public static void trackProductViewed(String productId, String productBrand, String category, String productImageUrl, String productName) {
        e_2.b_2 event = new e_2.b_2("product_viewed");
        event.j("product_id", productId);
        event.j("brand", productBrand);
        event.j("category", category);
        event.j("product_image_url", productImageUrl);
        event.j("product_name", productName);
        event.k().q();
    }

    public static void trackRegistration(String firstName) {
        // The event is sent before the first name attribute is written.
        new e_2.b_2("registration_completed").k().q();
        d_2 attributeEditor = UAirship.O().n().J();
        attributeEditor.d("first_name", firstName);
        attributeEditor.a();
    }
}
