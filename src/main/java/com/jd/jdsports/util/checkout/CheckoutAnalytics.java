/*
 * Collects checkout steps and sends them to analytics through the AnalyticsTracker singleton.
 * Address lookups are built by addLookup into a static map keyed by delivery or billing.
 * markModeModified can adjust them and removeLookup can drop them. sendLookups emits them as
 * PCALookup events and leaves the map intact. beginDeliveryCheckout stores the chosen delivery
 * method in static state, and submitOrder passes it into the order event and then clears it, so
 * beginDeliveryCheckout must run first. submitOrder works out the delivery cost and currency,
 * formats the totals, reports each readable product line on its own, then sends the order and its
 * purchase lines.
 */
package com.jd.jdsports.util.checkout;

import android.content.Context;

import app.cart2.CartManager;
import app.cart2.CouponLine;
import app.config.UserSession;
import app.customer.account2.CustomerProfile;
import app.tracking.PurchaseLine;

import com.jd.jdsports.analytics.AnalyticsEventTracker;
import com.jd.jdsports.analytics.AnalyticsTracker;
import com.jd.jdsports.analytics.RendavoTracker;
import com.jd.jdsports.analytics.NewRelicTracker;
import com.jd.jdsports.util.log.Logger;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckoutAnalytics {
    /**
     * Keys the pending lookup map, so at most one lookup per address type is held; adding another
     * for the same type replaces it.
     */
    public enum AddressType { DELIVERY, BILLING }

    // Name of the delivery option the user has clicked on, but not confirmed order yet
    private static String pendingDeliveryMethod = "";

    // Address lookups waiting to be sent to analytics
    private static Map<AddressType, Map<String, String>> lookups = new HashMap<>();

    /**
     * With a non-null id the record carries that id and mode PCAUSED; with a null id it has no id
     * field and mode PCAUNUSED.
     */
    public static void addLookup(boolean isDeliveryLookup, String id) {
        Map<String, String> lookup = new HashMap<>();
        if (id != null) {
            lookup.put(NewRelicTracker.EventField.Id.toString(), id);
            lookup.put(NewRelicTracker.EventField.Mode.toString(), NewRelicTracker.ProductStatus.PCAUSED.toString());
        } else {
            lookup.put(NewRelicTracker.EventField.Mode.toString(), NewRelicTracker.ProductStatus.PCAUNUSED.toString());
        }
        // Channel and Store are read from the session's locale and token when the lookup is added,
        // not when it is sent.
        lookup.put(NewRelicTracker.EventField.Channel.toString(), UserSession.getInstance().getLocale());
        lookup.put(NewRelicTracker.EventField.Store.toString(), UserSession.getInstance().getToken());
        lookup.put(
                NewRelicTracker.EventField.Type.toString(),
                isDeliveryLookup ? NewRelicTracker.AddressType.DELIVERY.toString() : NewRelicTracker.AddressType.BILLING.toString());

        lookups.put((isDeliveryLookup) ? AddressType.DELIVERY : AddressType.BILLING, lookup);
    }

    /**
     * Switches a pending lookup to PCAMODIFIED only if one exists for that type and its mode is
     * not PCAUNUSED, so a lookup made without an id stays unused even after edits.
     */
    public static void markModeModified(boolean isDeliveryLookup) {
        Map<String, String> lookup = lookups.get((isDeliveryLookup) ? AddressType.DELIVERY : AddressType.BILLING);
        if (lookup != null) {
            String mode = lookup.get(NewRelicTracker.EventField.Mode.toString());
            if (mode != null && (NewRelicTracker.ProductStatus.valueOf(mode) != NewRelicTracker.ProductStatus.PCAUNUSED)) {
                lookup.put(NewRelicTracker.EventField.Mode.toString(), NewRelicTracker.ProductStatus.PCAMODIFIED.toString());
            }
        }
    }

    /**
     * Sends one PCALookup event per address type present, so at most two; the map is not cleared
     * here, so calling again resends the same records unless removeLookup runs first.
     */
    public static void sendLookups() {
        for (AddressType key : lookups.keySet()) {
            Map<String, String> lookup = lookups.get(key);
            AnalyticsTracker.getInstance().trackEvent("PCALookup", lookup);
        }
    }

    public static void removeLookup(boolean isDeliveryLookup) {
        lookups.remove((isDeliveryLookup) ? AddressType.DELIVERY : AddressType.BILLING);
    }

    /**
     * Nothing is sent when the cart has no delivery JSON. If reading the display name throws, the
     * exception is logged and the event still goes out with an empty name.
     */
    public static void reportDeliveryMethod(CartManager cartManager) {
        String deliveryMethodName = "";
        JSONObject delivery = cartManager.getDeliveryJson();
        if (delivery != null) {
            try {
                deliveryMethodName = delivery.getString("deliveryMethodDisplayName");
            } catch (JSONException e) {
                Logger.reportException(e);
            }
            if (deliveryMethodName != null) {
                AnalyticsTracker.getInstance().trackDeliveryMethod(
                        deliveryMethodName,
                        cartManager.getCartProducts(),
                        cartManager.getPromotionGroups(),
                        cartManager.getProductsSubtotalAmount(),
                        cartManager.getDiscountCodes(),
                        cartManager.getDeliveryOptions());
            }
        }
    }

    /**
     * The remembered method is attached to the order event by submitOrder, which then resets it to
     * empty.
     */
    public static void beginDeliveryCheckout(String deliveryMethodToPurchase, CartManager cartManager) {
        AnalyticsTracker.getInstance().trackBeginDeliveryCheckout(
                deliveryMethodToPurchase,
                cartManager.getCartProducts(),
                cartManager.getPromotionGroups(),
                cartManager.getProductsSubtotalAmount(),
                cartManager.getDiscountCodes());

        pendingDeliveryMethod = deliveryMethodToPurchase;
    }

    // Report the confirmed placed order and its lines to analytics
    public static void submitOrder(CartManager cartManager, CustomerProfile profile, String orderID, Context context) {
        // Defaults kept when the delivery JSON or a matching option is missing: a zero total and
        // an empty ID, currency and name.
        String deliveryMethodID = "";
        String deliveryMethodTotal = "0.00";
        String currencyDelivery = "";
        String deliveryMethodDisplayName = "";

        try {
            JSONObject deliveryMethodToUse = cartManager.getDeliveryJson();
            if (deliveryMethodToUse != null) {
                deliveryMethodID          = deliveryMethodToUse.getString("deliveryMethodID");
                deliveryMethodDisplayName = deliveryMethodToUse.getString("deliveryMethodDisplayName");
            }

            // Takes the amount and currency of the first option whose id equals the cart's
            // delivery method ID; with no match the defaults stay. The delivery subtotal JSON is
            // read only when there is no options list at all.
            List<CouponLine> deliveryOptions = cartManager.getDeliveryOptions();
            if(deliveryOptions!=null){
                for(int i=0; i < deliveryOptions.size(); i++){
                    CouponLine deliveryOption = deliveryOptions.get(i);
                    if(deliveryOption.getId().equals(deliveryMethodID)){
                        deliveryMethodTotal = deliveryOption.getAmount();
                        currencyDelivery = deliveryOption.getCurrency();
                        break;
                    }
                }
            } else {
                JSONObject deliveryPrice  = cartManager.getDeliverySubtotalJson();
                deliveryMethodTotal = deliveryPrice.getString("amount");
                currencyDelivery    = deliveryPrice.getString("currency");
            }

        } catch (JSONException e1) {
            // A JSON failure stops the remaining delivery reads but keeps whatever values were
            // already assigned.
            Logger.reportException(e1);
        }

        // Format product subtotal to two decimal places with points as decimal separator for entire confirmation call tracking
        float total = cartManager.getProductsSubtotalValue();

        // UK number format fixed to two decimals, so separators do not depend on the device
        // locale. For example 1234.5 becomes "1,234.50". trackOrder later strips the comma to send
        // "1234.50", while reportProduct receives the string with the comma.
        DecimalFormat decimalFormat = (DecimalFormat)NumberFormat.getNumberInstance(Locale.UK);
        decimalFormat.setMinimumFractionDigits(2);
        decimalFormat.setMaximumFractionDigits(2);
        DecimalFormatSymbols decimalFormatSymbols = decimalFormat.getDecimalFormatSymbols();
        decimalFormatSymbols.setCurrencySymbol("");
        decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
        String productsSubTotal = decimalFormat.format(total);

        String currencyProductSubtotal =  currencyDelivery;

        // Falls back to the product subtotal currency when no delivery currency was found.
        if (currencyProductSubtotal.isEmpty() || currencyProductSubtotal.equalsIgnoreCase("")) {

            if (cartManager != null) {
                currencyProductSubtotal =  cartManager.getProductsSubtotalCurrency();
            }
        }

        //format total order also.
        float totalValue= cartManager.getTotalValue();
        // Reuses the same formatter, so the order total gets the same two-decimal UK form as the
        // subtotal.
        decimalFormat.setMinimumFractionDigits(2);
        decimalFormat.setMaximumFractionDigits(2);
        decimalFormatSymbols.setCurrencySymbol("");
        decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
        String totalValueString=decimalFormat.format(totalValue);

        // Get order products JSON Array
        JSONArray products = cartManager.getCartProducts();
        // Filled by RendavoTracker.parseOrderLine for both plain and promotional lines, then sent
        // in one trackOrderLines call at the end.
        ArrayList<PurchaseLine> purchaseLines = new ArrayList<>();

        // Extract order products for individual product tracking
        for (int i=0; i < products.length(); i++) {
            // Each cart line is reported as its own item event; a line that cannot be read as an
            // object is skipped without logging.
            try {
                JSONObject orderLine = products.getJSONObject(i);
                reportProduct(orderLine, productsSubTotal, deliveryMethodTotal, currencyProductSubtotal, orderID);
                RendavoTracker.parseOrderLine(purchaseLines, orderLine, currencyProductSubtotal);
            } catch (JSONException e) {
                // Skip malformed order lines
            }
        }

        // Get promotionGroups JSON Array and extract products for tracking
        JSONArray promotionGroups = cartManager.getPromotionGroups();
        // Products inside promotion groups are reported the same way; a JSON failure abandons the
        // rest of that group and the loop moves on to the next group.
        for (int i=0; i < promotionGroups.length(); i++) {
            try {
                JSONArray productsPromotional = promotionGroups.getJSONObject(i).getJSONArray("products");
                for (int j=0; j < productsPromotional.length(); j++) {
                    JSONObject orderLine = productsPromotional.getJSONObject(j);
                    reportProduct(orderLine, productsSubTotal, deliveryMethodTotal, currencyProductSubtotal, orderID);
                    RendavoTracker.parseOrderLine(purchaseLines, orderLine, currencyProductSubtotal);
                }
            } catch (JSONException e) {
                // Skip malformed promotion groups
            }

        }

        // Send order and order lines tracking
        AnalyticsTracker.getInstance().trackOrder(orderID, productsSubTotal.replace(",", ""), deliveryMethodTotal, orderID,
                profile.getPrimaryBillingAddress().getPostcode(),
                profile.getPrimaryBillingAddress().getTown(),
                profile.getPrimaryBillingAddress().getCountry(),
                currencyProductSubtotal, context, pendingDeliveryMethod, cartManager.getCartProducts(),
                cartManager.getPromotionGroups(), deliveryMethodDisplayName, cartManager.getDiscountCodes(), totalValueString);

        // Sent after trackOrder, with the lines gathered from both loops.
        AnalyticsTracker.getInstance().trackOrderLines(orderID, purchaseLines);

        // Clean any pending delivery method option
        pendingDeliveryMethod = "";
    }

    /**
     * Sends one item event built from the line's SKU, name, brand, unit price amount and quantity.
     * The category is the path of the last entry in categories, or null when categories is absent
     * or JSON null. Any missing required field throws; the exception is logged and no event is
     * sent for that item.
     */
    private static void reportProduct(JSONObject item, String total, String deliveryPrice, String currency, String orderID) {
        try {
            String sku       = item.getString("SKU");
            String productName   = item.getString("name");
            String brand_name = item.getString("brandName");
            String unitPrice    = item.getJSONObject("unitPrice").getString("amount");
            String quantity  = item.getString("totalQuantity");
            String category = null;
            if (!item.isNull("categories")) {
                JSONArray categories = item.getJSONArray("categories");
                category  = categories.getJSONObject(categories.length() - 1).getString("path");
            }

            AnalyticsTracker.getInstance().trackOrderItem(
                    sku, productName,
                    quantity, unitPrice, category, brand_name,
                    orderID, total, deliveryPrice, orderID, currency);
        } catch (JSONException e) {
            Logger.reportException(e);
        }

    }

    /**
     * The flag only chooses the delivery or billing address screen name; the input mode and key
     * are passed through unchanged.
     */
    public static void reportAddressSelected(String addressKey, String inputMode, boolean isDelivery) {
        if (isDelivery){
            AnalyticsTracker.getInstance().trackAddressSelected(
                    AnalyticsEventTracker.ScreenName.CHECKOUT_DELIVERY_ADDRESS,
                    inputMode,
                    addressKey
            );
        }else {
            AnalyticsTracker.getInstance().trackAddressSelected(
                    AnalyticsEventTracker.ScreenName.CHECKOUT_BILLING_ADDRESS,
                    inputMode,
                    addressKey
            );
        }
    }
}
