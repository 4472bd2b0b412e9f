package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StandInServer.Reply;
import server.StandInServer.Request;

/**
 * Stand-in backend routes of order tracking (part of the stand-in server, see StandInServer): a
 * customer's orders, and an order's progress by its client ID with the email or the billing
 * postcode it was placed with. The orders are those seeded in orders.json and those the payment
 * routes placed from paid carts (PaymentRoutes.orders), the latter turned into the same shape.
 */
class OrderRoutes {
    private static final List<String> DELIVERY_STEPS = Arrays.asList("PLACED", "ACCEPTED", "WAREHOUSE", "ON_THE_WAY");
    private static final List<String> COLLECTION_STEPS = Arrays.asList("PLACED", "ACCEPTED", "WAREHOUSE", "READY_FOR_COLLECTION", "COLLECTED");

    private final StandInServer server;
    private final JsonObject seeded;

    OrderRoutes(StandInServer server) {
        this.server = server;
        seeded = server.seed("orders.json").getAsJsonObject();
    }

    void register() {
        server.route("GET", "/stores/{s}/customers/{customerId}/orders", this::customerOrders);
        server.route("GET", "/stores/{s}/orders/track", this::track);
    }

    /** The store's orders, seeded ones first, then those placed through the stand-in checkout. */
    private List<JsonObject> orders(String store) {
        List<JsonObject> orders = new ArrayList<>();
        if (seeded.has(store)) {
            for (JsonElement order : seeded.getAsJsonArray(store)) {
                orders.add(order.getAsJsonObject());
            }
        }
        for (JsonObject placed : PaymentRoutes.orders(store)) {
            orders.add(fromPlaced(placed));
        }
        return orders;
    }

    /** An order placed from a paid cart, in the shape the orders screens read. */
    private static JsonObject fromPlaced(JsonObject placed) {
        JsonObject order = new JsonObject();
        order.add("clientID", placed.get("orderClientID"));
        order.add("dateAdded", placed.get("date"));
        order.addProperty("status", "PLACED");
        order.add("customer", placed.get("customer"));
        order.add("billingAddress", placed.get("billingAddress"));
        order.add("deliveryAddress", placed.get("deliveryAddress"));
        JsonObject method = new JsonObject();
        JsonObject delivery = placed.get("delivery") != null && placed.get("delivery").isJsonObject()
                ? placed.getAsJsonObject("delivery") : new JsonObject();
        method.add("clientID", delivery.has("deliveryMethodID") ? delivery.get("deliveryMethodID") : JsonNull.INSTANCE);
        method.add("name", delivery.has("deliveryMethodDisplayName") ? delivery.get("deliveryMethodDisplayName") : JsonNull.INSTANCE);
        order.add("deliveryMethod", method);

        JsonArray lines = new JsonArray();
        BigDecimal products = BigDecimal.ZERO;
        String currency = placed.getAsJsonObject("total").get("currency").getAsString();
        for (JsonElement element : placed.getAsJsonArray("contents")) {
            JsonObject item = element.getAsJsonObject();
            JsonArray cartLines = new JsonArray();
            if (item.has("products")) {
                cartLines.addAll(item.getAsJsonArray("products"));
            } else {
                cartLines.add(item);
            }
            for (JsonElement cartLine : cartLines) {
                JsonObject product = cartLine.getAsJsonObject();
                BigDecimal subtotal = new BigDecimal(product.getAsJsonObject("unitPrice").get("amount").getAsString())
                        .multiply(new BigDecimal(product.get("quantity").getAsInt()));
                products = products.add(subtotal);
                JsonObject line = new JsonObject();
                line.add("name", product.get("name"));
                line.add("quantity", product.get("quantity"));
                line.add("trackingSKU", product.get("SKU"));
                JsonObject options = product.getAsJsonObject("optionValues");
                line.add("optionValue1", options != null && options.size() > 0
                        ? options.get(options.keySet().iterator().next()) : JsonNull.INSTANCE);
                line.add("subtotal", money(subtotal, currency));
                line.add("resizedMainImage", image(product.get("image")));
                lines.add(line);
            }
        }
        order.add("lines", lines);
        BigDecimal total = new BigDecimal(placed.getAsJsonObject("total").get("amount").getAsString());
        order.add("grandTotal", money(total, currency));
        order.add("deliveryTotal", money(total.subtract(products).max(BigDecimal.ZERO), currency));
        return order;
    }

    /**
     * The cart line's image as an order line's resized image: its address as a template taking the
     * width and height ("{&w,h}") as the image service's addresses do.
     */
    private static JsonElement image(JsonElement cartImage) {
        if (cartImage == null || !cartImage.isJsonObject() || !cartImage.getAsJsonObject().has("resizingService")) {
            return JsonNull.INSTANCE;
        }
        String href = cartImage.getAsJsonObject().getAsJsonObject("resizingService").get("href").getAsString();
        JsonObject properties = new JsonObject();
        properties.addProperty("width", "w");
        properties.addProperty("height", "h");
        JsonObject resizing = new JsonObject();
        resizing.addProperty("href", href.contains("{") ? href : href + "?v=1{&w,h}");
        resizing.addProperty("originalURL", href);
        resizing.add("properties", properties);
        JsonObject image = new JsonObject();
        image.addProperty("originalURL", href);
        image.add("resizingService", resizing);
        return image;
    }

    /** Adds the totals worked out from the lines and delivery (seeded orders carry neither). */
    private static JsonObject withTotals(JsonObject order) {
        JsonObject json = order.deepCopy();
        String currency = order.getAsJsonObject("deliveryTotal").get("currency").getAsString();
        BigDecimal products = BigDecimal.ZERO;
        for (JsonElement line : order.getAsJsonArray("lines")) {
            products = products.add(new BigDecimal(line.getAsJsonObject().getAsJsonObject("subtotal").get("amount").getAsString()));
        }
        json.add("productsSubtotal", money(products, currency));
        if (!json.has("grandTotal")) {
            BigDecimal delivery = new BigDecimal(order.getAsJsonObject("deliveryTotal").get("amount").getAsString());
            json.add("grandTotal", money(products.add(delivery), currency));
        }
        json.add("bulkDiscount", money(BigDecimal.ZERO, currency));
        json.remove("status");
        return json;
    }

    private static JsonObject money(BigDecimal amount, String currency) {
        JsonObject money = new JsonObject();
        money.addProperty("amount", amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        money.addProperty("currency", currency);
        return money;
    }

    private static String customerId(JsonObject order) {
        JsonElement customer = order.get("customer");
        if (customer == null || !customer.isJsonObject()) {
            return null;
        }
        JsonObject object = customer.getAsJsonObject();
        JsonElement id = object.has("id") ? object.get("id") : object.get("ID");
        return id == null || id.isJsonNull() ? null : id.getAsString();
    }

    /** The customer's orders, newest first. */
    private Reply customerOrders(Request request) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject order : orders(request.param("s"))) {
            if (request.param("customerId").equals(customerId(order))) {
                mine.add(withTotals(order));
            }
        }
        mine.sort((a, b) -> b.get("dateAdded").getAsString().compareTo(a.get("dateAdded").getAsString()));
        JsonArray list = new JsonArray();
        mine.forEach(list::add);
        JsonObject json = new JsonObject();
        json.add("orders", list);
        return Reply.ok(json);
    }

    /**
     * The progress of the order with the client ID given as orderID, when the email (any case) or
     * the billing postcode (any case, spaces ignored) it was placed with is given too; 400 when no
     * order matches.
     */
    private Reply track(Request request) {
        String orderId = request.query("orderID");
        String email = request.query("email");
        String postcode = request.query("postcode");
        for (JsonObject order : orders(request.param("s"))) {
            if (!order.get("clientID").getAsString().equals(orderId)) {
                continue;
            }
            String orderEmail = field(order, "customer", "email");
            String orderPostcode = field(order, "billingAddress", "postcode");
            boolean emailMatches = email != null && email.equalsIgnoreCase(orderEmail);
            boolean postcodeMatches = postcode != null && orderPostcode != null
                    && normalise(postcode).equals(normalise(orderPostcode));
            if (emailMatches || postcodeMatches) {
                return Reply.ok(progress(order));
            }
        }
        return Reply.error(400, "No order " + orderId + " with these details.");
    }

    private static String normalise(String postcode) {
        return postcode.replace(" ", "").toUpperCase();
    }

    private static String field(JsonObject order, String object, String name) {
        JsonElement element = order.get(object);
        if (element == null || !element.isJsonObject() || !element.getAsJsonObject().has(name)
                || element.getAsJsonObject().get(name).isJsonNull()) {
            return null;
        }
        return element.getAsJsonObject().get(name).getAsString();
    }

    /** The steps of the order's kind of delivery, active up to the step it has reached. */
    private static JsonObject progress(JsonObject order) {
        String status = order.get("status").getAsString();
        List<String> steps = COLLECTION_STEPS.contains(status) && !DELIVERY_STEPS.contains(status)
                || "collect".equals(field(order, "deliveryMethod", "clientID")) ? COLLECTION_STEPS : DELIVERY_STEPS;
        int reached = steps.indexOf(status);
        JsonArray progress = new JsonArray();
        for (int i = 0; i < steps.size(); i++) {
            JsonObject step = new JsonObject();
            step.addProperty("active", i <= reached);
            step.addProperty("description", steps.get(i));
            step.addProperty("statusCode", steps.get(i));
            progress.add(step);
        }
        JsonObject json = new JsonObject();
        json.add("clientID", order.get("clientID"));
        json.addProperty("description", "Order " + order.get("clientID").getAsString() + ": " + status);
        json.add("orderID", order.get("clientID"));
        json.add("progress", progress);
        return json;
    }
}
