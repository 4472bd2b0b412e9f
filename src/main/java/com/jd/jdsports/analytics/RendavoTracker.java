/*
 * Builds tracking events for product views, cart additions and purchases, and hands each one to
 * DecisionClient.requestDecision as a one-element list. For purchases, parseOrderLine first turns
 * order JSON into PurchaseLine entries in a list owned by the caller, and sendPurchaseEvent then
 * attaches that list to the event. Every event goes through send(), which calls DecisionClient
 * only when the default feature flag is on and a live channel id is configured.
 */
package com.jd.jdsports.analytics;

import app.tracking.CartLine;
import app.tracking.ProductRef;
import app.tracking.PurchaseLine;
import app.tracking.TrackingEvent;
import app.tracking.core.DecisionClient;
import com.jd.jdsports.appsettings.FasciaConfig;
import com.jd.jdsports.appsettings.FeatureFlags;
import com.jd.jdsports.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RendavoTracker {

    /**
     * Appends at most one PurchaseLine per call, so the caller calls it once per order line with
     * the same list and currency.
     */
    public static void parseOrderLine(List<PurchaseLine> purchaseLines, JSONObject line, String currency) {
        PurchaseLine purchaseLine = new PurchaseLine();
        try {
            // The dot is escaped because split takes a regular expression; an unescaped dot would
            // match every character.
            String[] split = line.getString("SKU").split("\\.");
            // Only exactly two parts are accepted: "123456.789" yields pid "123456" and sku "789",
            // while "123456" or "1.2.3" adds nothing and reports nothing.
            if (split.length == 2) {
                /*
                 * Split the product id from the SKU
                 * The SKU holds the product id and the size SKU, separated by a dot
                 */
                purchaseLine.setPid(split[0]);
                purchaseLine.setSku(split[1]);
                purchaseLine.setValue(line.getJSONObject("unitPrice").getString("amount"));
                // totalQuantity must be an integer string; a NumberFormatException is not caught
                // here and leaves the method, and in that case the line is not added.
                purchaseLine.setQuantity(Integer.parseInt(line.getString("totalQuantity")));
                purchaseLine.setCurrency(currency);
                purchaseLines.add(purchaseLine);
            }
        } catch (JSONException e) {
            // A missing key or wrong JSON type is reported and the line is skipped, so the list
            // can end up shorter than the order.
            Logger.reportException(e);
        }

    }

    private static CartLine buildCartItem(String productId, String quantity, String value, String currency) {
        CartLine cartLine = new CartLine();
        cartLine.setPid(productId);
        // Cart lines carry the product id only, with an empty size SKU; quantity must be an
        // integer string, or parseInt throws before anything is sent.
        cartLine.setSku("");
        cartLine.setValue(value);
        cartLine.setQuantity(Integer.parseInt(quantity));
        cartLine.setCurrency(currency);
        return cartLine;
    }

    static void sendProductView(String productId) {
        List<TrackingEvent> trackingEvents = new ArrayList<>();
        TrackingEvent productEvent = new TrackingEvent();
        productEvent.setEventType("rendavo:context:ProductDetailView");
        List<ProductRef> productRefs = new ArrayList<>();
        ProductRef productRef = new ProductRef();
        productRef.setProductId(productId);
        productRefs.add(productRef);
        productEvent.setProducts(productRefs);
        trackingEvents.add(productEvent);
        send(trackingEvents);
    }

    static void sendCartEvent(String productId, String quantity, String value, String currency) {
        List<TrackingEvent> trackingEvents = new ArrayList<>();
        TrackingEvent cartEvent = new TrackingEvent();
        cartEvent.setEventType("rendavo:context:Cart");
        List<CartLine> cartLines = new ArrayList<>();
        cartLines.add(buildCartItem(productId, quantity, value, currency));
        cartEvent.setCartLines(cartLines);
        trackingEvents.add(cartEvent);
        send(trackingEvents);
    }

    static void sendPurchaseEvent(String orderId, List<PurchaseLine> purchaseLines) {
        List<TrackingEvent> trackingEvents = new ArrayList<>();
        TrackingEvent event = new TrackingEvent();
        event.setEventType("rendavo:context:Purchase");
        event.setPurchaseId(orderId);
        event.setPurchaseLines(purchaseLines);
        trackingEvents.add(event);
        send(trackingEvents);
    }

    private static void send(List<TrackingEvent> trackingEvents) {
        if (FeatureFlags.getInstance().isDefaultEnabled()) {
            // An empty live channel id means no call is made; the request URL is the configured
            // base URL with a fixed suffix appended.
            if (!FasciaConfig.getInstance().getRendavoChannelIdLive().equals("")) {
                DecisionClient.requestDecision(trackingEvents, FasciaConfig.getInstance().getRendavoChannelIdLive(), FasciaConfig.getInstance().getRendavoUrl() + "YOUR_ACCOUNT");
            }
        }
    }

}
