/*
 * Turns cart product JSON into three tracking shapes: Android Bundles built through
 * AnalyticsEventTracker, Urban Airship JsonValues collected into a JsonList, and parallel string
 * lists keyed by names such as "PLU_LIST". Each collection method walks the top-level items array
 * first and then the "products" array of every group, in order, calling one per-product converter
 * on each. Small private getters read one field each and return null when it is absent, JSON null
 * or of the wrong type, reporting any JSONException through Logger. Independent helpers also
 * shorten SKUs and product ids and comma-join promotions, coupon codes and out-of-stock variant
 * names.
 */
package com.jd.jdsports.analytics;

import android.os.Bundle;

import c.i.a.i.f.catalog.ImagePath;
import c.i.a.i.f.catalog.Product;
import c.i.a.i.f.catalog.SortedOption;
import app.cart2.CouponLine;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.urbanairship.json.JsonException;
import com.urbanairship.json.JsonList;
import com.urbanairship.json.JsonValue;
import com.jd.jdsports.util.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public final class ProductTrackingUtils {

    /**
     * Appends only when the key already has a list, so a key that buildProductLists never
     * registered is dropped without error; every key used by addProductFields must be put in the
     * map beforehand.
     */
    private static void addToList(Map<String, List<String>> map, String key, String value) {
        List<String> list = map.get(key);
        if (list != null) {
            list.add(value);
        }
    }

    /**
     * Appends each field that is present to its own list, so the lists do not stay index-aligned:
     * a product with a trackingSKU but no quantity adds to PLU_LIST but not to QTY_LIST. A
     * JSONException, for example when unitPrice is not an object, ends this product at that field,
     * and the entries already added stay in place.
     */
    private static void addProductFields(JSONObject jsonProduct, Map<String, List<String>> fieldMap) {
        try {
            if (!jsonProduct.isNull("trackingSKU")) {
                addToList(fieldMap, "PLU_LIST", jsonProduct.getString("trackingSKU"));
            }
            if (!jsonProduct.isNull("quantity")) {
                addToList(fieldMap, "QTY_LIST", jsonProduct.getString("quantity"));
            }
            if (!jsonProduct.isNull("name")) {
                addToList(fieldMap, "NAME_LIST", jsonProduct.getString("name"));

            }
            // Added for every product that gets this far, whatever its data holds, so
            // CATEGORY_LIST can be longer than the other lists.
            addToList(fieldMap, "CATEGORY_LIST", "product");

            if (!jsonProduct.isNull("unitPrice")) {
                JSONObject price = jsonProduct.getJSONObject("unitPrice");
                if (!price.isNull("amount")) {
                    addToList(fieldMap, "PRICE_LIST", price.getString("amount"));
                }
            }
            if (!jsonProduct.isNull("resizedMainImage")) {
                JSONObject image = jsonProduct.getJSONObject("resizedMainImage");
                if (!image.isNull("originalURL")) {
                    addToList(fieldMap, "IMAGE_LIST", image.getString("originalURL"));
                }
            }
            if (!jsonProduct.isNull("subtotal")) {
                JSONObject subtotal = jsonProduct.getJSONObject("subtotal");
                if (!subtotal.isNull("amount")) {
                    addToList(fieldMap, "CART_PRODUCTS_TOTAL_LIST", subtotal.getString("amount"));
                }
            }
            if (!jsonProduct.isNull("optionValues")) {
                JSONObject optionValues = jsonProduct.getJSONObject("optionValues");
                // Prefer "Size", fall back to "Amount", else "None"
                String optionValue;
                if (!optionValues.isNull("Size")) {
                    optionValue = optionValues.getString("Size");
                } else if (!optionValues.isNull("Amount")) {
                    optionValue = optionValues.getString("Amount");
                } else {
                    optionValue = "None";
                }
                // A product with optionValues always adds exactly one SIZE_LIST entry, "None" when
                // neither key is set; a product without optionValues adds none.
                addToList(fieldMap, "SIZE_LIST", optionValue);
            }
        } catch (JSONException e) {
            Logger.reportException(e);
        }
    }

    /**
     * Every missing field becomes "" so the bundle always carries each key. Each getter catches
     * its own JSONException and returns null, so one bad field never stops the others from being
     * read.
     */
    public static Bundle toBundle(JSONObject jsonData) {
        String sku = getTrackingSku(jsonData);
        if (sku == null) {
            sku = "";
        }

        String quantity = getQuantity(jsonData);
        if (quantity == null) {
            quantity = "";
        }

        String name = getName(jsonData);
        if (name == null) {
            name = "";
        }

        String brand = getBrand(jsonData);
        if (brand == null) {
            brand = "";
        }

        String category = getCategory(jsonData);
        if (category == null) {
            category = "";
        }

        String price = getPrice(jsonData);
        // Read separately from the price, so when a price exists but has no currency, null is
        // passed on as the currency.
        String currency = getPriceCurrency(jsonData);
        // currency is only reported when a price is present
        if (price == null) {
            price = "";
            currency = "";
        }

        // The category and quantity keys are put onto the bundle that createItemBundle returns,
        // after it has been built.
        Bundle item = AnalyticsEventTracker.INSTANCE.createItemBundle(sku, name, brand, price, currency);
        item.putString("item_category", category);
        item.putString("quantity", quantity);

        return item;
    }

    /**
     * Only the fields that are present become keys, so a product without a brand has no "brand"
     * key at all rather than an empty one. The org.json object is serialised and reparsed into an
     * Urban Airship JsonValue. If that fails, the method returns null and the caller adds the null
     * unchanged.
     */
    private static JsonValue toJsonValue(JSONObject jsonData) {
        JSONObject attributes = new JSONObject();
        JsonValue item = null;
        try {
            String sku = getTrackingSku(jsonData);
            if (sku != null) {
                attributes.put("product_id", sku);
            }

            String name = getName(jsonData);
            if (name != null) {
                attributes.put("product_name", name);
            }

            String brand = getBrand(jsonData);
            if (brand != null) {
                attributes.put("brand", brand);
            }

            String category = getCategory(jsonData);
            if (category != null) {
                attributes.put("category", category);
            }

            String imageUrl = getImageUrl(jsonData);
            if (imageUrl != null) {
                attributes.put("product_image_url", imageUrl);
            }

            item = JsonValue.parseString(attributes.toString());
        } catch (JSONException | com.urbanairship.json.JsonException e) {
            Logger.reportException(e);
        }

        return item;
    }

    /**
     * Output order is all top-level items, then the products of each group in group order. A
     * JSONException, such as a group without "products", stops the whole walk and returns the
     * bundles built so far. Both arrays must be non-null.
     */
    public static List<Bundle> toBundles(JSONArray items, JSONArray groups) {
        List<Bundle> itemList = new ArrayList<>();
        try {
            for (int i = 0; i < items.length(); i++) {
                itemList.add(toBundle(items.getJSONObject(i)));
            }

            for (int i = 0; i < groups.length(); i++) {
                JSONArray group = groups.getJSONObject(i).getJSONArray("products");
                for (int j = 0; j < group.length(); j++) {
                    itemList.add(toBundle(group.getJSONObject(j)));
                }
            }
        } catch (JSONException e) {
            Logger.reportException(e);
        }

        return itemList;
    }

    /**
     * Same traversal and early stop as toBundles, but it collects the results of toJsonValue,
     * which can include nulls, into an Urban Airship JsonList.
     */
    public static JsonList toJsonList(JSONArray items, JSONArray groups) {
        List<JsonValue> list = new ArrayList<>();
        try {
            for (int i = 0; i < items.length(); i++) {
                list.add(toJsonValue(items.getJSONObject(i)));
            }

            for (int i = 0; i < groups.length(); i++) {
                JSONArray group = groups.getJSONObject(i).getJSONArray("products");
                for (int j = 0; j < group.length(); j++) {
                    list.add(toJsonValue(group.getJSONObject(j)));
                }
            }
        } catch (JSONException e) {
            Logger.reportException(e);
        }

        return new JsonList(list);
    }

    /**
     * Splits on '+' into name=value pairs. For example, "a=1+b=+c" gives {a=1, b="", c=""};
     * "a=1=2" keeps only "1"; a repeated name keeps its last value. The query must be non-null.
     */
    public static Map<String, String> parseParams(String query) {
        String[] params = query.split("\\+");
        Map<String, String> map = new HashMap<>();

        // The check comes after the split because splitting "" yields one empty element, which
        // would otherwise be stored as an empty key.
        if (!"".equals(query) && !"None".equals(query))
            for (String param : params) {
                String[] pair = param.split("=", -1);
                String name = pair[0];
                String value = pair.length > 1 ? pair[1] : "";
                map.put(name, value);
            }

        return map;
    }

    /**
     * Registers all eight lists before the walk, because addToList silently drops values for
     * unregistered keys. The lists are filled in the same item-then-group order as toBundles but
     * are not aligned with one another, and the returned map holds the live lists.
     */
    public static Map<String, List<String>> buildProductLists(JSONArray items, JSONArray groups) {
        List<String> pluList = new ArrayList<>();
        List<String> qtyList = new ArrayList<>();
        List<String> priceList = new ArrayList<>();
        List<String> nameList = new ArrayList<>();
        List<String> categoryList = new ArrayList<>();
        List<String> imageList = new ArrayList<>();
        List<String> subTotalList = new ArrayList<>();
        List<String> sizeList = new ArrayList<>();
        Map<String, List<String>> fieldMap = new HashMap<>();
        fieldMap.put("PLU_LIST", pluList);
        fieldMap.put("QTY_LIST", qtyList);
        fieldMap.put("PRICE_LIST", priceList);
        fieldMap.put("NAME_LIST", nameList);
        fieldMap.put("CATEGORY_LIST", categoryList);
        fieldMap.put("IMAGE_LIST", imageList);
        fieldMap.put("CART_PRODUCTS_TOTAL_LIST", subTotalList);
        fieldMap.put("SIZE_LIST", sizeList);

        try {
            for (int i = 0; i < items.length(); i++) {
                addProductFields(items.getJSONObject(i), fieldMap);
            }

            for (int i = 0; i < groups.length(); i++) {
                JSONArray group = groups.getJSONObject(i).getJSONArray("products");
                for (int j = 0; j < group.length(); j++) {
                    addProductFields(group.getJSONObject(j), fieldMap);
                }
            }
        } catch (JSONException e) {
            Logger.reportException(e);
        }
        // Runs even after a JSONException has cut the walk short, so the partial PLU_LIST is still
        // reduced to base ids; for example, "123456_red" becomes "123456".
        trimIds(fieldMap.get("PLU_LIST"));
        return fieldMap;
    }

    /**
     * Android's getString coerces a numeric amount to text, so 19.99 comes back as "19.99"; an
     * absent, null or non-object unitPrice gives null.
     */
    private static String getPrice(JSONObject jsonData) {
        String price = null;
        try {
            if (!jsonData.isNull("unitPrice")) {
                JSONObject obj = jsonData.getJSONObject("unitPrice");
                if (!obj.isNull("amount")) {
                    price = obj.getString("amount");
                }
            }
        } catch (JSONException e) {
            Logger.reportException(e);
        }

        return price;
    }

    /**
     * Uses the same unitPrice lookup as getPrice but reads "currency", so the two values are found
     * independently.
     */
    private static String getPriceCurrency(JSONObject jsonData) {
        String currency = null;
        try {
            if (!jsonData.isNull("unitPrice")) {
                JSONObject obj = jsonData.getJSONObject("unitPrice");
                if (!obj.isNull("currency")) {
                    currency = obj.getString("currency");
                }
            }
        } catch (JSONException e) {
            Logger.reportException(e);
        }

        return currency;
    }

    private static String getImageUrl(JSONObject jsonData) {
        String imageUrl = null;
        try {
            if (!jsonData.isNull("resizedMainImage")) {
                JSONObject obj = jsonData.getJSONObject("resizedMainImage");
                if (!obj.isNull("originalURL")) {
                    imageUrl = obj.getString("originalURL");
                }
            }
        } catch (JSONException e) {
            Logger.reportException(e);
        }

        return imageUrl;
    }

    /**
     * Returns the "path" of the last entry in "categories"; an empty array gives null, as does a
     * missing key.
     */
    private static String getCategory(JSONObject jsonData) {
        String category = null;
        try {
            if (!jsonData.isNull("categories")) {
                JSONArray categories = jsonData.getJSONArray("categories");
                if (categories.length() > 0) {
                    category = ((JSONObject) categories.get(categories.length() - 1)).getString("path");
                }
            }
        } catch (JSONException e) {
            Logger.reportException(e);
        }

        return category;
    }

    /**
     * Uses the path of the last entry in the list and falls back to the literal "Unknown category"
     * for a null or empty list, never returning null.
     */
    public static String getLastCategoryName(List<ImagePath> categories) {
        if (categories != null && !categories.isEmpty()) {
            ImagePath imagePath = categories.get(categories.size() - 1);
            return imagePath.getPath();
        }
        return "Unknown category";
    }

    private static String getName(JSONObject jsonData) {
        String name = null;
        try {
            if (!jsonData.isNull("name")) {
                name = jsonData.getString("name");
            }
        } catch (JSONException e) {
            Logger.reportException(e);
        }

        return name;
    }

    private static String getBrand(JSONObject jsonData) {
        String brand = null;
        try {
            if (!jsonData.isNull("brandName")) {
                brand = jsonData.getString("brandName");
            }
        } catch (JSONException e) {
            Logger.reportException(e);
        }

        return brand;
    }

    private static String getTrackingSku(JSONObject jsonData) {
        String sku = null;
        try {
            if (!jsonData.isNull("trackingSKU")) {
                sku = jsonData.getString("trackingSKU");
            }
        } catch (JSONException e) {
            Logger.reportException(e);
        }

        return sku;
    }

    /**
     * Keeps the text before the first '.', so "123456.789" gives "123456" and ".5" gives ""; a
     * null or empty SKU gives "".
     */
    public static String getBaseSku(String sku) {
        String baseSku = "";

        if (sku != null && !"".equals(sku)) {

            String[] skuDetails = sku.split("\\.");
            baseSku = skuDetails[0];
        }

        return baseSku;
    }

    private static String getQuantity(JSONObject jsonData) {
        String quantity = null;
        try {
            if (!jsonData.isNull("quantity")) {
                quantity = jsonData.getString("quantity");
            }
        } catch (JSONException e) {
            Logger.reportException(e);
        }

        return quantity;
    }

    /**
     * Takes in an Id including suffix and returns just the base product Id
     *
     * @param id The full id
     * @return the base id
     */
    public static String getBaseProductId(String id) {
        // Cuts at the first underscore, so "12345_red_xl" gives "12345"; an id without '_' comes
        // back unchanged. A null id throws.
        return id.contains("_") ? id.substring(0, id.indexOf('_')) : id;
    }

    private static void trimIds(List<String> ids) {
        if (ids != null) {
            for (int i = 0; i < ids.size(); i++) {
                ids.set(i, getBaseProductId(ids.get(i)));
            }
        }
    }

    /**
     * Joins in the set's own iteration order, so {"A","B"} yields "A,B" or "B,A" depending on the
     * set type; an empty set returns null rather than "".
     */
    public static String joinSet(Set<String> set) {
        String promos = null;
        for (String promo : set) {
            if (promos == null) {
                promos = promo;
            } else {
                promos = promos + "," + promo;
            }
        }

        return promos;
    }

    /**
     * Comma-joins the names of variants whose product stock status is not "IN STOCK". Returns
     * null when no variant matches or there are no sorted options.
     */
    public static String getOutOfStockSkus(Product product) {
        List<SortedOption> variants = product.getSortedOptions();
        String outOfStock = null;
        if (variants != null) {
            for (SortedOption variant : variants) {
                // Exact, case-sensitive comparison, so any status other than "IN STOCK", including
                // a differently cased one, counts as out of stock.
                if (!variant.getProduct().getStockStatus().equals("IN STOCK")) {
                    if (outOfStock == null) {
                        outOfStock = variant.getName();
                    } else {
                        outOfStock = outOfStock + "," + variant.getName();
                    }
                }
            }
        }
        return outOfStock;
    }

    public static String booleanToString(boolean b) {
        return b ? "true" : "false";
    }

    /**
     * Creates a String containing all coupon codes applied delimited with ','
     *
     * @param coupons The collection of applied coupons
     * @return the joined codes, or null if there are none
     */
    public static String joinIds(List<CouponLine> coupons) {
        String allIds = null;
        if (coupons != null) {
            for (CouponLine coupon : coupons) {
                String id = coupon.getCode();
                // Skips codes equal to the literal text "null": codes "SAVE10", "null", "FREESHIP"
                // join to "SAVE10,FREESHIP".
                if (!id.equals("null")) {
                    if (allIds == null) {
                        allIds = id;
                    } else {
                        allIds += "," + id;
                    }
                }
            }
        }
        return allIds;
    }

    /**
     * Reads only the first item's unitPrice currency. An empty array makes getJSONObject(0) throw,
     * which is logged, so "" is returned; items must be non-null.
     */
    public static String getFirstCurrency(JSONArray items) {
        String currency = "";

        try {
            JSONObject jsonObject = items.getJSONObject(0);

            if (!jsonObject.isNull("unitPrice")) {
                JSONObject obj = jsonObject.getJSONObject("unitPrice");
                if (!obj.isNull("currency")) {
                    currency = obj.getString("currency");
                }
            }
        } catch (JSONException e) {
            Logger.reportException(e);
        }
        return currency;
    }

}
