package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import server.StandInServer.Reply;
import server.StandInServer.Request;

/**
 * Stand-in backend routes of payment (part of the stand-in server, see StandInServer): hosted
 * card payments (new and stored cards), gift-card payments, Klarna, Afterpay, PayPal express and
 * Google Pay, each kept as a payment record on its cart, and the providers' pages (plain HTML: the
 * hosted card and PayPal page, Klarna's and Afterpay's), whose pay button asks PaymentProvider and
 * redirects to the payment's success or failure URL. A payment the provider authorises (for gift
 * cards: once they cover the whole cart) turns the cart into an order, kept here for the orders
 * screens. The app's older transport sends POST and PUT the other way round,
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
        // the providers' pages: GET shows the page, its form POSTs the payment, its cancel link gives up
        server.route("GET", "/provider/hosted/{pid}", request -> page(payments.get(request.param("pid")),
                "/provider/hosted/" + request.param("pid"), "", "Pay"));
        server.route("POST", "/provider/hosted/{pid}", request -> hostedReturn(request, true));
        server.route("GET", "/provider/hosted/{pid}/cancel", request -> hostedReturn(request, false));
        for (String[] provider : new String[][]{{"klarna", "clientToken", "clientToken", "authToken"}, {"afterpay", "token", "orderToken", "orderToken"}}) {
            String path = "/provider/" + provider[0];
            server.route("GET", path, request -> page(byToken(request.query(provider[1]), provider[2]), path,
                    "?" + provider[1] + "=" + request.query(provider[1]), request.query.getOrDefault("orderButtonTitle", "Pay").trim()));
            server.route("POST", path, request -> tokenReturn(request.query(provider[1]), provider[2], provider[3], true));
            server.route("GET", path + "/cancel", request -> tokenReturn(request.query(provider[1]), provider[2], provider[3], false));
        }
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
     * A provider's page, as a browser or web view shows it (plain HTML, no script): what is being
     * paid and the amount, a form whose button pays (POST to the page's address) and a cancel link.
     */
    private Reply page(JsonObject payment, String path, String query, String button) {
        if (payment == null) {
            return Reply.error(404, "No such payment.");
        }
        String gateway = payment.get("gateway").getAsString();
        String provider = gateway.equals("CARD") ? "Card payment" : gateway.equals("STORED_CARD") ? "Stored card payment"
                : gateway.startsWith("PAYPAL") ? "PayPal" : gateway.equals("KLARNA") ? "Klarna" : gateway.equals("AFTERPAY") ? "Afterpay" : gateway;
        CartRoutes.Cart cart = cartOfPayment.get(payment.get("ID").getAsString());
        StringBuilder items = new StringBuilder();
        for (JsonElement line : CartRoutes.current().toJson(cart).getAsJsonArray("contents")) {
            JsonObject group = line.getAsJsonObject();
            for (JsonElement product : group.has("products") ? group.getAsJsonArray("products") : single(group)) {
                items.append("<li>").append(product.getAsJsonObject().get("quantity").getAsInt()).append(" x ")
                        .append(escape(product.getAsJsonObject().get("name").getAsString())).append("</li>");
            }
        }
        JsonObject amount = payment.getAsJsonObject("amount");
        String money = Currency.getInstance(amount.get("currency").getAsString()).getSymbol(Locale.UK) + amount.get("amount").getAsString();
        return Reply.page("<!DOCTYPE html><html><head><title>" + provider + "</title></head><body>"
                + "<h1>" + provider + " (stand-in provider)</h1>"
                + "<p>Paying " + escape(cart.store) + " for basket " + cart.id + ":</p><ul>" + items + "</ul>"
                + "<p>Amount: " + money + "</p>"
                + "<form method=\"post\" action=\"" + path + escape(query) + "\"><button type=\"submit\">" + escape(button) + "</button></form>"
                + "<p><a href=\"" + path + "/cancel" + escape(query) + "\">Cancel</a></p></body></html>");
    }

    private static JsonArray single(JsonObject line) {
        JsonArray array = new JsonArray();
        array.add(line);
        return array;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * The hosted page's pay button or cancel link: the provider decides (a cancel pays nothing) and
     * redirects to the payment's success or failure URL with the result for the app to hand back.
     */
    private Reply hostedReturn(Request request, boolean pay) {
        JsonObject payment = payments.get(request.param("pid"));
        if (payment == null) {
            return Reply.error(404, "Payment " + request.param("pid") + " not found.");
        }
        boolean paid = pay && PaymentProvider.authorise(payment.get("gateway").getAsString(), payment);
        String result = (paid ? "AUTHORISED-" : pay ? "DECLINED-" : "CANCELLED-") + UUID.randomUUID();
        results.put(result, payment.get("ID").getAsString());
        String terminal = CartRoutes.optString(payment.getAsJsonObject("terminals"), paid ? "successURL" : "failureURL");
        return Reply.redirect(terminal + "?HostedPaymentPageResult=" + result);
    }

    /** The latest payment holding the token (Klarna's client token, Afterpay's order token). */
    private JsonObject byToken(String token, String key) {
        JsonObject payment = null;
        for (JsonObject each : payments.values()) {
            if (token != null && token.equals(CartRoutes.optString(each, key))) {
                payment = each;
            }
        }
        return payment;
    }

    /**
     * The Klarna and Afterpay pages' pay button or cancel link: the provider decides; an
     * authorised payment redirects to the success URL with the token the app completes it with,
     * any other to the failure URL.
     */
    private Reply tokenReturn(String token, String key, String returned, boolean pay) {
        JsonObject payment = byToken(token, key);
        if (payment == null) {
            return Reply.error(404, "No payment for " + token + ".");
        }
        boolean paid = pay && PaymentProvider.authorise(payment.get("gateway").getAsString(), payment);
        JsonObject terminals = payment.getAsJsonObject("terminals");
        return Reply.redirect(paid ? CartRoutes.optString(terminals, "successURL") + "?" + returned + "=" + token
                : CartRoutes.optString(terminals, "failureURL") + "?status=" + (pay ? "DECLINED" : "CANCELLED"));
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
