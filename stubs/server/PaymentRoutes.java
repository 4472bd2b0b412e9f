package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import server.StandInServer.Reply;
import server.StandInServer.Request;

/**
 * Stand-in backend routes of payment (part of the stand-in server, see StandInServer): hosted
 * card payments (new and stored cards), gift-card payments, Klarna, Afterpay, PayPal express and
 * Google Pay, each kept as a payment record on its cart, and the hosted payment page itself, which
 * asks PaymentProvider and returns to the payment's success or failure URL. A payment the provider
 * authorises (for gift cards: once they cover the whole cart) turns the cart into an order, kept
 * here for the orders screens. The app's older transport sends POST and PUT the other way round,
 * so both verbs are answered.
 */
public class PaymentRoutes {

    private final StandInServer server;
    private final Map<String, JsonObject> payments = new LinkedHashMap<>();
    private final Map<String, CartRoutes.Cart> cartOfPayment = new HashMap<>();
    private final Map<String, String> results = new HashMap<>();
    private static final Map<String, List<JsonObject>> ORDERS = new HashMap<>();

    PaymentRoutes(StandInServer server) {
        this.server = server;
    }

    void register() {
        for (String verb : new String[]{"POST", "PUT"}) {
            server.route(verb, "/stores/{s}/carts/{id}/hostedPayment", request -> start(request, null));
            server.route(verb, "/stores/{s}/carts/{id}/hostedSavedCardPayments", request -> start(request, "STORED_CARD"));
            server.route(verb, "/stores/{s}/carts/{id}/initKlarnaPayment", request -> start(request, "KLARNA"));
            server.route(verb, "/stores/{s}/carts/{id}/initAfterpayPayment", request -> start(request, "AFTERPAY"));
            server.route(verb, "/stores/{s}/carts/{id}/PayPalPayments", request -> start(request, "PAYPAL_EXPRESS"));
            server.route(verb, "/stores/{s}/carts/{id}/giftCardPayments", this::giftCardPayment);
            server.route(verb, "/stores/{s}/carts/{id}/googlePayPayments", this::googlePay);
            server.route(verb, "/stores/{s}/payments/{pid}/hostedpaymentresult", this::hostedResult);
            server.route(verb, "/stores/{s}/payments/{pid}/completeKlarnaPayment", this::complete);
            server.route(verb, "/stores/{s}/payments/{pid}/completeAfterpayPayment", this::complete);
            server.route(verb, "/stores/{s}/PayPalPayments/{pid}", this::complete);
            server.route(verb, "/stores/{s}/PayPalPayments/{pid}/complete", this::complete);
        }
        server.route("GET", "/provider/hosted/{pid}", this::hostedPage);
        server.route("GET", "/provider/klarna", request -> tokenPage(request.query("clientToken"), "clientToken", "authToken"));
        server.route("GET", "/provider/afterpay", request -> tokenPage(request.query("token"), "orderToken", "orderToken"));
    }

    /** The orders placed in a store, oldest first (read by the orders routes). */
    public static List<JsonObject> orders(String store) {
        synchronized (ORDERS) {
            return new ArrayList<>(ORDERS.getOrDefault(store, new ArrayList<>()));
        }
    }

    /** Opens a payment on the cart; the hosted kinds get the page address of the provider. */
    private Reply start(Request request, String kind) {
        CartRoutes.Cart cart = CartRoutes.current().findCart(request.param("s"), request.param("id"));
        if (cart == null) {
            return Reply.error(404, "Cart " + request.param("id") + " not found.");
        }
        JsonObject cartJson = CartRoutes.current().toJson(cart);
        if (cart.lines.isEmpty()) {
            return paymentError(400, "EMPTY", "The cart is empty.");
        }
        if (cartJson.get("containsUnavailableProducts").getAsBoolean()) {
            return paymentError(409, "STOCK_2", "Some products are no longer in stock.");
        }
        JsonObject body = CartRoutes.parse(request.body);
        String type = kind != null ? kind : CartRoutes.optString(body, "type");
        JsonObject payment = payment(cart, cartJson, type);
        payment.add("terminals", body.has("terminals") ? body.get("terminals") : returnUrls(body));
        if (body.has("cardTokenID")) {
            payment.add("cardTokenID", body.get("cardTokenID"));
        }
        String id = payment.get("ID").getAsString();
        JsonObject endPoints = new JsonObject();
        endPoints.addProperty("cardEntryURL", server.getAddress() + "/provider/hosted/" + id);
        payment.add("terminalEndPoints", endPoints);
        if ("KLARNA".equals(type)) {
            payment.addProperty("clientToken", "klarna-" + cart.id);
        } else if ("AFTERPAY".equals(type)) {
            payment.addProperty("orderToken", "afterpay-" + id);
        } else if ("PAYPAL_EXPRESS".equals(type)) {
            payment.addProperty("PayPalCheckoutRedirectURL", server.getAddress() + "/provider/hosted/" + id);
        }
        payments.put(id, payment);
        cartOfPayment.put(id, cart);
        return new Reply(201, payment);
    }

    private JsonObject payment(CartRoutes.Cart cart, JsonObject cartJson, String type) {
        JsonObject payment = new JsonObject();
        String id = UUID.randomUUID().toString();
        payment.addProperty("ID", id);
        payment.add("orderID", JsonNull.INSTANCE);
        payment.add("orderClientID", JsonNull.INSTANCE);
        payment.addProperty("cartID", cart.id);
        payment.addProperty("isPaid", false);
        payment.addProperty("gateway", type);
        payment.add("amount", cartJson.get("balanceToPay"));
        JsonObject response = new JsonObject();
        response.addProperty("type", "STARTED");
        response.addProperty("message", "Payment started.");
        payment.add("response", response);
        return payment;
    }

    private static JsonObject returnUrls(JsonObject body) {
        JsonObject terminals = new JsonObject();
        terminals.add("successURL", body.has("confirmationURL") ? body.get("confirmationURL") : body.get("confirmURL"));
        terminals.add("failureURL", body.get("cancelURL"));
        return terminals;
    }

    /**
     * The provider's hosted page, as a browser would reach it: the provider decides, and the page
     * names the return URL (success or failure terminal) with the result to hand back.
     */
    private Reply hostedPage(Request request) {
        JsonObject payment = payments.get(request.param("pid"));
        if (payment == null) {
            return Reply.error(404, "Payment " + request.param("pid") + " not found.");
        }
        boolean paid = PaymentProvider.authorise(payment.get("gateway").getAsString(), payment);
        String result = (paid ? "AUTHORISED-" : "DECLINED-") + UUID.randomUUID();
        results.put(result, payment.get("ID").getAsString());
        JsonObject terminals = payment.getAsJsonObject("terminals");
        String terminal = CartRoutes.optString(terminals, paid ? "successURL" : "failureURL");
        JsonObject page = new JsonObject();
        page.add("paymentID", payment.get("ID"));
        page.addProperty("status", paid ? "AUTHORISED" : "DECLINED");
        page.addProperty("redirect", terminal + "?HostedPaymentPageResult=" + result);
        return Reply.ok(page);
    }

    /**
     * The Klarna and Afterpay pages, opened with the token the app was given (the latest payment
     * holding it): the provider decides; an authorised page returns to the success URL with the
     * token the app completes the payment with, a declined one to the failure URL.
     */
    private Reply tokenPage(String token, String key, String returned) {
        JsonObject payment = null;
        for (JsonObject each : payments.values()) {
            if (token != null && token.equals(CartRoutes.optString(each, key))) {
                payment = each;
            }
        }
        if (payment == null) {
            return Reply.error(404, "No payment for " + token + ".");
        }
        boolean paid = PaymentProvider.authorise(payment.get("gateway").getAsString(), payment);
        JsonObject terminals = payment.getAsJsonObject("terminals");
        JsonObject page = new JsonObject();
        page.add("paymentID", payment.get("ID"));
        page.addProperty("status", paid ? "AUTHORISED" : "DECLINED");
        page.addProperty("redirect", paid ? CartRoutes.optString(terminals, "successURL") + "?" + returned + "=" + token
                : CartRoutes.optString(terminals, "failureURL") + "?status=DECLINED");
        return Reply.ok(page);
    }

    /** The hosted page's result handed back by the app: paid only when the provider authorised it. */
    private Reply hostedResult(Request request) {
        JsonObject payment = payments.get(request.param("pid"));
        if (payment == null) {
            return Reply.error(404, "Payment " + request.param("pid") + " not found.");
        }
        String result = CartRoutes.optString(CartRoutes.parse(request.body), "HostedPaymentPageResult");
        boolean paid = result != null && request.param("pid").equals(results.remove(result)) && result.startsWith("AUTHORISED-");
        return Reply.ok(settle(payment, paid));
    }

    /** Klarna, Afterpay and PayPal completion: the provider decides. */
    private Reply complete(Request request) {
        JsonObject payment = payments.get(request.param("pid"));
        if (payment == null) {
            return Reply.error(404, "Payment " + request.param("pid") + " not found.");
        }
        return Reply.ok(settle(payment, PaymentProvider.authorise(payment.get("gateway").getAsString(), payment)));
    }

    /** Google Pay: the token goes to the provider, which decides at once. */
    private Reply googlePay(Request request) {
        CartRoutes.Cart cart = CartRoutes.current().findCart(request.param("s"), request.param("id"));
        if (cart == null) {
            return Reply.error(404, "Cart " + request.param("id") + " not found.");
        }
        JsonObject payment = payment(cart, CartRoutes.current().toJson(cart), "GOOGLEPAY");
        payment.addProperty("token", request.body);
        payments.put(payment.get("ID").getAsString(), payment);
        cartOfPayment.put(payment.get("ID").getAsString(), cart);
        return Reply.ok(settle(payment, PaymentProvider.authorise("GOOGLEPAY", payment)));
    }

    /** Gift cards held by the store: paid when the applied cards cover the whole cart and the provider agrees. */
    private Reply giftCardPayment(Request request) {
        CartRoutes.Cart cart = CartRoutes.current().findCart(request.param("s"), request.param("id"));
        if (cart == null) {
            return Reply.error(404, "Cart " + request.param("id") + " not found.");
        }
        JsonObject cartJson = CartRoutes.current().toJson(cart);
        JsonObject payment = payment(cart, cartJson, "GIFTCARD");
        payments.put(payment.get("ID").getAsString(), payment);
        cartOfPayment.put(payment.get("ID").getAsString(), cart);
        boolean covered = !cart.giftcards.isEmpty()
                && new BigDecimal(cartJson.getAsJsonObject("balanceToPay").get("amount").getAsString()).signum() == 0;
        return Reply.ok(settle(payment, covered && PaymentProvider.authorise("GIFTCARD", payment)));
    }

    /** Marks the payment paid or declined; a paid one places the order and closes the cart. */
    private JsonObject settle(JsonObject payment, boolean paid) {
        JsonObject response = new JsonObject();
        if (!paid) {
            response.addProperty("type", "DECLINED");
            response.addProperty("message", "The payment was declined.");
            payment.add("response", response);
            payment.addProperty("status", "DECLINED");
            return payment;
        }
        CartRoutes.Cart cart = cartOfPayment.get(payment.get("ID").getAsString());
        if (payment.get("isPaid").getAsBoolean() || CartRoutes.current().findCart(cart.store, cart.id) == null) {
            return payment;
        }
        JsonObject cartJson = CartRoutes.current().toJson(cart);
        JsonObject order = new JsonObject();
        String orderId;
        synchronized (ORDERS) {
            List<JsonObject> orders = ORDERS.computeIfAbsent(cart.store, store -> new ArrayList<>());
            orderId = String.valueOf(100000 + orders.size() + 1);
            order.addProperty("ID", orderId);
            order.addProperty("orderClientID", "SO" + orderId);
            order.addProperty("cartID", cart.id);
            order.addProperty("date", LocalDateTime.now().withNano(0).toString());
            order.addProperty("status", "Placed");
            order.add("customer", cart.customer);
            order.add("deliveryAddress", cart.deliveryAddress);
            order.add("billingAddress", cart.billingAddress);
            order.add("delivery", cartJson.get("delivery"));
            order.add("contents", cartJson.get("contents"));
            order.add("total", cartJson.get("total"));
            order.add("payment", payment.get("gateway"));
            orders.add(order);
        }
        CartRoutes.current().close(cart);
        payment.addProperty("isPaid", true);
        payment.addProperty("orderID", orderId);
        payment.addProperty("orderClientID", "SO" + orderId);
        payment.addProperty("invoiceID", orderId);
        payment.addProperty("invoiceClientID", "SO" + orderId);
        payment.addProperty("status", "PAID");
        payment.add("transactions", new JsonArray());
        response.addProperty("type", "PAID");
        response.addProperty("message", "Order " + orderId + " placed.");
        payment.add("response", response);
        return payment;
    }

    private static Reply paymentError(int status, String internalCode, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", status);
        error.addProperty("internalCode", internalCode);
        error.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("error", error);
        return new Reply(status, body);
    }
}
