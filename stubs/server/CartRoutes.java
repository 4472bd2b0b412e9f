package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import server.StandInServer.Reply;
import server.StandInServer.Request;

/**
 * Stand-in backend routes of the basket and checkout (part of the stand-in server, see
 * StandInServer): carts kept in memory with their lines, quantities checked against stock,
 * promotion groups, totals and savings worked out from catalogue.json's prices, discount codes,
 * gift cards applied against the balances held here, delivery countries and methods, nominated-day
 * slots, click-and-collect stores found by postcode, the addresses and customer set on the cart,
 * billing countries, payment methods and cart transfers. Seeded from catalogue.json and
 * checkout.json. The app's older JSON transport sends POST where it logs PUT and the reverse, so the
 * cart routes answer both verbs.
 */
public class CartRoutes {

    /** One line of a cart: an option SKU, its quantity and what was sent with it. */
    static class Line {
        String sku;
        int quantity;
        JsonArray customisationSets = new JsonArray();
        JsonElement notification = JsonNull.INSTANCE;
    }

    /** One cart as the server holds it. */
    static class Cart {
        final String id = UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase();
        final String store;
        List<Line> lines = new ArrayList<>();
        List<String> discountCodes = new ArrayList<>();
        List<String> giftcards = new ArrayList<>();
        JsonObject delivery;
        JsonElement deliveryAddress = JsonNull.INSTANCE;
        JsonElement billingAddress = JsonNull.INSTANCE;
        JsonElement customer = JsonNull.INSTANCE;
        String deliveryCountry = "GB";

        Cart(String store) {
            this.store = store;
        }
    }

    private static CartRoutes current;

    private final StandInServer server;
    private final String currency;
    private final Map<String, JsonObject> productsById = new HashMap<>();
    private final Map<String, JsonObject> options = new HashMap<>();
    private final Map<String, JsonObject> productOfOption = new HashMap<>();
    private final JsonArray promotions;
    private final JsonObject checkout;
    private final Map<String, BigDecimal> giftcardBalances = new HashMap<>();
    private final Map<String, Cart> carts = new HashMap<>();
    private final Map<String, JsonObject> transfers = new HashMap<>();

    CartRoutes(StandInServer server) {
        this.server = server;
        JsonObject catalogue = server.seed("catalogue.json").getAsJsonObject();
        currency = catalogue.get("currency").getAsString();
        for (JsonElement element : catalogue.getAsJsonArray("products")) {
            JsonObject product = element.getAsJsonObject();
            productsById.put(product.get("ID").getAsString(), product);
            for (JsonElement option : product.getAsJsonArray("options")) {
                options.put(option.getAsJsonObject().get("SKU").getAsString(), option.getAsJsonObject());
                productOfOption.put(option.getAsJsonObject().get("SKU").getAsString(), product);
            }
        }
        promotions = catalogue.getAsJsonArray("promotions");
        checkout = server.seed("checkout.json").getAsJsonObject();
        for (JsonElement card : checkout.getAsJsonArray("giftcards")) {
            giftcardBalances.put(card.getAsJsonObject().get("cardNumber").getAsString(),
                    new BigDecimal(card.getAsJsonObject().get("balance").getAsString()));
        }
        current = this;
    }

    /** The routes of the last started server (the payment routes turn its carts into orders). */
    static CartRoutes current() {
        return current;
    }

    void register() {
        for (String verb : new String[]{"POST", "PUT"}) {
            server.route(verb, "/stores/{s}/carts", this::create);
            server.route(verb, "/stores/{s}/carts/{id}", this::update);
            server.route(verb, "/stores/{s}/cartTransfers/{id}", this::updateTransfer);
        }
        server.route("GET", "/stores/{s}/carts/{id}", this::get);
        server.route("GET", "/stores/{s}/carts/{id}/paymentmethods", this::paymentMethods);
        server.route("GET", "/stores/{s}/carts/{id}/deliveryOptionsForProposedAddress", this::deliveryOptions);
        server.route("GET", "/stores/{s}/carts/{id}/delivery/storelocations", this::storeLocations);
        server.route("GET", "/stores/{s}/deliverycountries", request -> countries("deliveryCountries"));
        server.route("GET", "/stores/{s}/billingcountries", request -> countries("billingCountries"));
        server.route("GET", "/stores/{s}/giftcards/{number}", this::giftcard);
        server.route("GET", "/stores/{s}/cartTransfers/{id}", this::getTransfer);
    }

    // ---- carts ----

    private Reply create(Request request) {
        Cart cart = new Cart(request.param("s"));
        JsonObject body = parse(request.body);
        Reply refused = apply(cart, body);
        if (refused != null) {
            return refused;
        }
        carts.put(cart.id, cart);
        return new Reply(201, toJson(cart));
    }

    private Reply get(Request request) {
        Cart cart = cart(request);
        return cart == null ? unknownCart(request) : Reply.ok(toJson(cart));
    }

    /**
     * Changes what the body names: contents, discountCodes, delivery, addresses, customer, or (the
     * gift-card service's PUT) giftcards, which is answered with a gift-card summary instead.
     */
    private Reply update(Request request) {
        Cart cart = cart(request);
        if (cart == null) {
            return unknownCart(request);
        }
        JsonObject body = parse(request.body);
        if (body.has("giftcards")) {
            return applyGiftcards(cart, body.getAsJsonArray("giftcards"));
        }
        Reply refused = apply(cart, body);
        return refused != null ? refused : Reply.ok(toJson(cart));
    }

    /** Applies the body to the cart, or leaves it as it was and gives the refusal. */
    private Reply apply(Cart cart, JsonObject body) {
        if (body.has("contents")) {
            List<Line> lines = new ArrayList<>();
            for (JsonElement element : body.getAsJsonArray("contents")) {
                JsonObject item = element.getAsJsonObject();
                if ("PromotionGroup".equalsIgnoreCase(optString(item, "type"))) {
                    for (JsonElement product : item.getAsJsonArray("products")) {
                        addLine(lines, product.getAsJsonObject());
                    }
                } else {
                    addLine(lines, item);
                }
            }
            for (Line line : lines) {
                if (!options.containsKey(line.sku)) {
                    return Reply.error(400, "Product " + line.sku + " not found.");
                }
            }
            Map<String, Integer> wanted = new HashMap<>();
            for (Line line : lines) {
                wanted.merge(line.sku, line.quantity, Integer::sum);
            }
            for (Map.Entry<String, Integer> entry : wanted.entrySet()) {
                if (entry.getValue() > options.get(entry.getKey()).get("stock").getAsInt()) {
                    JsonObject conflict = toJson(cart);
                    JsonObject error = new JsonObject();
                    error.addProperty("message", "Product " + entry.getKey() + " is out of stock.");
                    conflict.add("error", error);
                    return new Reply(409, conflict);
                }
            }
            cart.lines = lines;
        }
        if (body.has("discountCodes")) {
            List<String> codes = new ArrayList<>();
            for (JsonElement code : body.getAsJsonArray("discountCodes")) {
                String value = code.getAsString().toUpperCase();
                if (!checkout.getAsJsonObject("discountCodes").has(value)) {
                    return Reply.error(400, "Discount code " + code.getAsString() + " is not valid.");
                }
                if (!codes.contains(value)) {
                    codes.add(value);
                }
            }
            cart.discountCodes = codes;
        }
        if (body.has("customer") && body.get("customer").isJsonObject()) {
            JsonObject customer = new JsonObject();
            JsonElement id = body.getAsJsonObject("customer").get("id");
            customer.add("ID", id);
            customer.add("id", id);
            cart.customer = customer;
        }
        if (body.has("deliveryAddress")) {
            cart.deliveryAddress = body.get("deliveryAddress");
            if (cart.deliveryAddress.isJsonObject() && cart.deliveryAddress.getAsJsonObject().has("locale")) {
                cart.deliveryCountry = cart.deliveryAddress.getAsJsonObject().get("locale").getAsString().toUpperCase();
            }
        }
        if (body.has("billingAddress")) {
            cart.billingAddress = body.get("billingAddress");
        }
        if (body.has("delivery") && body.get("delivery").isJsonObject()) {
            JsonObject delivery = body.getAsJsonObject("delivery");
            JsonObject method = deliveryMethod(optString(delivery, "deliveryMethodID"));
            if (method == null) {
                return Reply.error(409, "Delivery method " + optString(delivery, "deliveryMethodID") + " not available.");
            }
            if (method.get("isCAndC").getAsBoolean() && optString(delivery, "storeID") == null) {
                return Reply.error(409, "Click & collect needs a store.");
            }
            cart.delivery = delivery.deepCopy();
        }
        return null;
    }

    /** Adds a request line; plain lines of one SKU are merged, customised ones kept apart. */
    private static void addLine(List<Line> lines, JsonObject item) {
        Line line = new Line();
        line.sku = item.get("SKU").getAsString();
        line.quantity = item.has("quantity") ? item.get("quantity").getAsInt() : 1;
        if (item.has("customisationSets") && item.get("customisationSets").isJsonArray()) {
            line.customisationSets = item.getAsJsonArray("customisationSets");
        }
        if (item.has("cartProductNotification")) {
            line.notification = item.get("cartProductNotification");
        }
        if (line.quantity <= 0) {
            return;
        }
        if (line.customisationSets.size() == 0 && line.notification.isJsonNull()) {
            for (Line existing : lines) {
                if (existing.sku.equalsIgnoreCase(line.sku) && existing.customisationSets.size() == 0
                        && existing.notification.isJsonNull()) {
                    existing.quantity += line.quantity;
                    return;
                }
            }
        }
        lines.add(line);
    }

    private Cart cart(Request request) {
        Cart cart = carts.get(request.param("id"));
        return cart != null && cart.store.equals(request.param("s")) ? cart : null;
    }

    private static Reply unknownCart(Request request) {
        return Reply.error(404, "Cart " + request.param("id") + " not found.");
    }

    /** The cart, or null; used by the payment routes. */
    Cart findCart(String store, String id) {
        Cart cart = carts.get(id);
        return cart != null && cart.store.equals(store) ? cart : null;
    }

    /** Forgets the cart once it has become an order, and takes the gift cards' amounts off. */
    void close(Cart cart) {
        JsonObject json = toJson(cart);
        for (JsonElement applied : json.getAsJsonArray("giftcardsApplied")) {
            JsonObject card = applied.getAsJsonObject();
            giftcardBalances.put(card.get("cardNumber").getAsString(),
                    new BigDecimal(card.getAsJsonObject("remainingBalance").get("amount").getAsString()));
        }
        for (Line line : cart.lines) {
            JsonObject option = options.get(line.sku);
            option.addProperty("stock", option.get("stock").getAsInt() - line.quantity);
        }
        carts.remove(cart.id);
    }

    // ---- the cart as JSON ----

    /** The cart with its lines, promotion groups, totals and savings worked out from the catalogue. */
    JsonObject toJson(Cart cart) {
        JsonArray contents = new JsonArray();
        BigDecimal productsSubtotal = BigDecimal.ZERO;
        BigDecimal fullPrice = BigDecimal.ZERO;
        int count = 0;
        boolean unavailable = false;
        List<Line> plain = new ArrayList<>(cart.lines);
        for (JsonElement element : promotions) {
            JsonObject promotion = element.getAsJsonObject();
            List<Line> members = new ArrayList<>();
            int units = 0;
            for (Line line : plain) {
                if (inPromotion(promotion, line)) {
                    members.add(line);
                    units += line.quantity;
                }
            }
            int setSize = promotion.get("quantity").getAsInt();
            if (units < setSize) {
                continue;
            }
            plain.removeAll(members);
            // Full sets take the dearest units; the units left over cost their own price.
            List<BigDecimal> unitPrices = new ArrayList<>();
            JsonArray products = new JsonArray();
            BigDecimal previous = BigDecimal.ZERO;
            for (Line line : members) {
                products.add(lineJson(line));
                for (int i = 0; i < line.quantity; i++) {
                    unitPrices.add(price(line));
                }
                previous = previous.add(price(line).multiply(BigDecimal.valueOf(line.quantity)));
                fullPrice = fullPrice.add(fullPrice(line).multiply(BigDecimal.valueOf(line.quantity)));
                count += line.quantity;
            }
            unitPrices.sort(Collections.reverseOrder());
            int sets = units / setSize;
            BigDecimal subtotal = new BigDecimal(promotion.get("price").getAsString()).multiply(BigDecimal.valueOf(sets));
            for (int i = sets * setSize; i < unitPrices.size(); i++) {
                subtotal = subtotal.add(unitPrices.get(i));
            }
            JsonObject group = new JsonObject();
            group.addProperty("type", "PromotionGroup");
            group.add("name", promotion.get("name"));
            group.add("products", products);
            group.add("subtotal", money(subtotal));
            group.add("previousPrice", money(previous));
            contents.add(group);
            productsSubtotal = productsSubtotal.add(subtotal);
        }
        for (Line line : plain) {
            contents.add(lineJson(line));
            productsSubtotal = productsSubtotal.add(price(line).multiply(BigDecimal.valueOf(line.quantity)));
            fullPrice = fullPrice.add(fullPrice(line).multiply(BigDecimal.valueOf(line.quantity)));
            count += line.quantity;
        }
        for (Line line : cart.lines) {
            unavailable |= options.get(line.sku).get("stock").getAsInt() < line.quantity;
        }

        BigDecimal discount = BigDecimal.ZERO;
        for (String code : cart.discountCodes) {
            BigDecimal percent = checkout.getAsJsonObject("discountCodes").get(code).getAsBigDecimal();
            discount = discount.add(productsSubtotal.multiply(percent).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP));
        }
        BigDecimal afterDiscount = productsSubtotal.subtract(discount);

        JsonObject delivery = cart.delivery;
        JsonObject method = delivery != null ? deliveryMethod(optString(delivery, "deliveryMethodID")) : null;
        // only a delivery the customer chose is charged (and saved on); until then the first
        // method is named at no cost, so the basket's totals come from its lines alone
        boolean chosen = method != null;
        if (method == null) {
            method = deliveryMethods(cart.deliveryCountry).get(0).getAsJsonObject();
            delivery = new JsonObject();
            delivery.add("deliveryMethodID", method.get("ID"));
            delivery.add("storeID", JsonNull.INSTANCE);
        }
        BigDecimal deliveryFull = chosen ? new BigDecimal(method.get("price").getAsString()) : BigDecimal.ZERO;
        BigDecimal deliveryPrice = chosen ? deliveryPrice(method, afterDiscount) : BigDecimal.ZERO;
        JsonObject deliveryJson = delivery.deepCopy();
        if (!deliveryJson.has("storeID")) {
            deliveryJson.add("storeID", JsonNull.INSTANCE);
        }
        deliveryJson.add("deliveryMethodDisplayName", method.get("name"));
        deliveryJson.add("deliveryMethodDescription", method.get("description"));

        BigDecimal total = afterDiscount.add(deliveryPrice);
        JsonArray applied = new JsonArray();
        BigDecimal giftcardsSubtotal = BigDecimal.ZERO;
        BigDecimal left = total;
        for (String number : cart.giftcards) {
            BigDecimal balance = giftcardBalances.get(number);
            BigDecimal amount = balance.min(left);
            left = left.subtract(amount);
            giftcardsSubtotal = giftcardsSubtotal.add(amount);
            JsonObject card = new JsonObject();
            card.addProperty("cardNumber", number);
            card.add("amount", money(amount));
            card.addProperty("storeID", cart.store);
            card.add("remainingBalance", money(balance.subtract(amount)));
            applied.add(card);
        }

        JsonObject json = new JsonObject();
        json.addProperty("ID", cart.id);
        json.addProperty("id", cart.id);
        json.addProperty("count", String.valueOf(count));
        json.add("contents", contents);
        JsonArray codes = new JsonArray();
        cart.discountCodes.forEach(codes::add);
        json.add("discountCodes", codes);
        json.add("delivery", deliveryJson);
        json.add("deliverySubtotal", money(deliveryPrice));
        json.add("deliveryAddress", cart.deliveryAddress);
        json.add("billingAddress", cart.billingAddress);
        json.add("customer", cart.customer);
        json.addProperty("canCheckoutAsGuest", true);
        json.addProperty("containsUnavailableProducts", unavailable);
        json.add("giftcardsApplied", applied);
        json.add("giftcardsSubtotal", money(giftcardsSubtotal));
        json.add("balanceToPay", money(left));
        json.add("productsSubtotal", money(afterDiscount));
        json.add("total", money(total));
        JsonObject savings = new JsonObject();
        savings.add("productSavings", money(fullPrice.subtract(afterDiscount)));
        savings.add("deliverySavings", money(deliveryFull.subtract(deliveryPrice)));
        json.add("totalSavings", savings);
        return json;
    }

    private JsonObject lineJson(Line line) {
        JsonObject product = productOfOption.get(line.sku);
        JsonObject option = options.get(line.sku);
        JsonObject json = new JsonObject();
        json.addProperty("type", "CartProduct");
        json.addProperty("SKU", line.sku);
        json.add("parentSKU", product.get("ID"));
        json.add("name", product.get("name"));
        json.add("brandName", product.get("brand"));
        json.addProperty("quantity", line.quantity);
        json.add("totalQuantity", option.get("stock"));
        json.add("unitPrice", money(price(line)));
        json.add("previousUnitPrice", isNull(product, "previousPrice") ? JsonNull.INSTANCE
                : money(fullPrice(line)));
        JsonObject resizing = new JsonObject();
        // the resizing template the app fills: "{&size*}" becomes "&w=..&h=..", the sizes named by
        // "size/w" and "size/h"
        resizing.addProperty("href", product.get("image").getAsString() + "?{&size*}");
        resizing.add("originalURL", product.get("image"));
        JsonObject sizes = new JsonObject();
        sizes.addProperty("width", "size/w");
        sizes.addProperty("height", "size/h");
        resizing.add("properties", sizes);
        JsonObject image = new JsonObject();
        image.add("resizingService", resizing);
        json.add("image", image);
        JsonObject optionValues = new JsonObject();
        optionValues.add("Size", option.get("size"));
        json.add("optionValues", optionValues);
        json.addProperty("onlyForPremiumMembers", false);
        boolean available = option.get("stock").getAsInt() >= line.quantity;
        json.addProperty("isAvailable", available);
        json.addProperty("status", available ? "AVAILABLE" : "UNAVAILABLE");
        json.add("customisationSets", line.customisationSets);
        json.add("cartProductNotification", line.notification);
        json.add("fulfilment", isNull(product, "fulfilment") ? JsonNull.INSTANCE : product.get("fulfilment"));
        JsonArray categories = new JsonArray();
        for (JsonElement path : product.getAsJsonArray("categories")) {
            JsonObject category = new JsonObject();
            category.add("path", path);
            categories.add(category);
        }
        json.add("categories", categories);
        return json;
    }

    /** The unit price of a line: the product's price plus the price of its customisations. */
    private BigDecimal price(Line line) {
        BigDecimal price = new BigDecimal(productOfOption.get(line.sku).get("price").getAsString());
        for (JsonElement set : line.customisationSets) {
            JsonObject customisation = set.getAsJsonObject();
            if (customisation.has("price") && customisation.get("price").isJsonObject()) {
                price = price.add(new BigDecimal(customisation.getAsJsonObject("price").get("amount").getAsString()));
            }
        }
        return price;
    }

    /** The unit price before any reduction (the previous price where there is one). */
    private BigDecimal fullPrice(Line line) {
        JsonObject product = productOfOption.get(line.sku);
        return isNull(product, "previousPrice") ? price(line)
                : price(line).add(new BigDecimal(product.get("previousPrice").getAsString()))
                .subtract(new BigDecimal(product.get("price").getAsString()));
    }

    private boolean inPromotion(JsonObject promotion, Line line) {
        for (JsonElement id : promotion.getAsJsonArray("products")) {
            if (id.getAsString().equals(productOfOption.get(line.sku).get("ID").getAsString())) {
                return true;
            }
        }
        return false;
    }

    JsonObject money(BigDecimal amount) {
        JsonObject money = new JsonObject();
        money.addProperty("amount", amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
        money.addProperty("currency", currency);
        return money;
    }

    // ---- gift cards ----

    /**
     * Applies the cards sent, each matching a card held here with money on it, in place of those
     * applied before: the app sends every card it keeps, so a card left out is removed.
     */
    private Reply applyGiftcards(Cart cart, JsonArray cards) {
        List<String> numbers = new ArrayList<>();
        for (JsonElement element : cards) {
            JsonObject card = element.getAsJsonObject();
            String number = optString(card, "cardNumber");
            JsonObject held = heldCard(number);
            if (held == null || !held.get("pin").getAsString().equals(optString(card, "pin"))) {
                return conflict("Gift card " + number + " not recognised.");
            }
            if (giftcardBalances.get(number).signum() <= 0) {
                return conflict("Gift card " + number + " has no balance.");
            }
            if (!numbers.contains(number)) {
                numbers.add(number);
            }
        }
        cart.giftcards = numbers;
        JsonObject json = toJson(cart);
        JsonArray giftcards = new JsonArray();
        for (String number : numbers) {
            JsonObject card = new JsonObject();
            card.addProperty("cardNumber", number);
            card.add("securityNumber", JsonNull.INSTANCE);
            card.add("currentBalance", money(giftcardBalances.get(number)));
            giftcards.add(card);
        }
        JsonObject summary = new JsonObject();
        summary.add("giftcardsSubtotal", json.get("giftcardsSubtotal"));
        summary.add("giftcards", giftcards);
        summary.add("balanceToPay", json.get("balanceToPay"));
        summary.add("giftcardsApplied", json.get("giftcardsApplied"));
        return Reply.ok(summary);
    }

    private static Reply conflict(String message) {
        JsonObject body = new JsonObject();
        body.addProperty("conflictMessage", message);
        return new Reply(409, body);
    }

    private JsonObject heldCard(String number) {
        for (JsonElement card : checkout.getAsJsonArray("giftcards")) {
            if (card.getAsJsonObject().get("cardNumber").getAsString().equals(number)) {
                return card.getAsJsonObject();
            }
        }
        return null;
    }

    /** A card's details; a PIN, when given, must match. */
    private Reply giftcard(Request request) {
        JsonObject held = heldCard(request.param("number"));
        if (held == null || (request.query("cardPin") != null && !held.get("pin").getAsString().equals(request.query("cardPin")))) {
            return Reply.error(404, "Gift card " + request.param("number") + " not found.");
        }
        BigDecimal balance = giftcardBalances.get(request.param("number"));
        boolean expired = LocalDate.parse(held.get("expiryDate").getAsString()).isBefore(LocalDate.now());
        JsonObject json = new JsonObject();
        json.add("cardNumber", held.get("cardNumber"));
        json.add("securityNumber", JsonNull.INSTANCE);
        // the date and time with its zone offset, as the app reads it
        json.addProperty("expiryDate", held.get("expiryDate").getAsString() + "T12:00:00+0000");
        json.addProperty("cardStatus", expired ? "EXPIRED" : "ACTIVE");
        json.addProperty("locale", "en-GB");
        json.addProperty("cardType", held.get("cardNumber").getAsString().length() == 19 ? "PHYSICAL" : "ONLINE");
        json.add("issueValue", money(new BigDecimal(held.get("balance").getAsString())));
        json.add("currentBalance", money(balance));
        json.addProperty("storeID", request.param("s"));
        return Reply.ok(json);
    }

    // ---- delivery ----

    private JsonArray deliveryMethods(String country) {
        JsonObject methods = checkout.getAsJsonObject("deliveryMethods");
        return methods.has(country) ? methods.getAsJsonArray(country) : new JsonArray();
    }

    private JsonObject deliveryMethod(String id) {
        for (String country : checkout.getAsJsonObject("deliveryMethods").keySet()) {
            for (JsonElement method : deliveryMethods(country)) {
                if (method.getAsJsonObject().get("ID").getAsString().equals(id)) {
                    return method.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** Free when the products reach the method's "freeOver", else its price. */
    private static BigDecimal deliveryPrice(JsonObject method, BigDecimal products) {
        if (method.has("freeOver") && products.compareTo(new BigDecimal(method.get("freeOver").getAsString())) >= 0) {
            return BigDecimal.ZERO;
        }
        return new BigDecimal(method.get("price").getAsString());
    }

    /** The methods for the proposed country, priced for this cart; nominated ones with slots. */
    private Reply deliveryOptions(Request request) {
        Cart cart = cart(request);
        if (cart == null) {
            return unknownCart(request);
        }
        String country = request.query("deliverylocale") == null ? "" : request.query("deliverylocale").toUpperCase();
        JsonArray methods = deliveryMethods(country);
        if (methods.size() == 0) {
            return Reply.error(404, "No delivery to " + request.query("deliverylocale") + ".");
        }
        cart.deliveryCountry = country;
        BigDecimal products = new BigDecimal(toJson(cart).getAsJsonObject("productsSubtotal").get("amount").getAsString());
        String selected = cart.delivery != null ? optString(cart.delivery, "deliveryMethodID") : methods.get(0).getAsJsonObject().get("ID").getAsString();
        JsonArray result = new JsonArray();
        for (JsonElement element : methods) {
            JsonObject method = element.getAsJsonObject();
            BigDecimal price = deliveryPrice(method, products);
            JsonObject json = new JsonObject();
            json.add("ID", method.get("ID"));
            json.add("name", method.get("name"));
            json.add("description", method.get("description"));
            json.add("price", money(new BigDecimal(method.get("price").getAsString())));
            // the price this cart pays, where it differs (free over the method's threshold)
            if (price.compareTo(new BigDecimal(method.get("price").getAsString())) != 0) {
                json.add("displayPrice", money(price));
            }
            json.addProperty("selected", method.get("ID").getAsString().equals(selected));
            json.add("isCAndC", method.get("isCAndC"));
            json.addProperty("isPOLC", false);
            json.add("isNominated", method.get("isNominated"));
            json.add("metapackServiceCode", method.get("metapackServiceCode"));
            JsonArray slots = new JsonArray();
            if (method.get("isNominated").getAsBoolean()) {
                for (int day = 1; day <= 3; day++) {
                    for (String[] window : new String[][]{{"08:00", "12:00"}, {"12:00", "18:00"}}) {
                        JsonObject deliveryRef = new JsonObject();
                        deliveryRef.add("deliveryMethodID", method.get("ID"));
                        JsonObject body = new JsonObject();
                        body.add("delivery", deliveryRef);
                        JsonObject link = new JsonObject();
                        link.add("body", body);
                        JsonArray links = new JsonArray();
                        links.add(link);
                        JsonObject slot = new JsonObject();
                        slot.addProperty("date", LocalDate.now().plusDays(day).toString());
                        slot.addProperty("start", window[0]);
                        slot.addProperty("end", window[1]);
                        slot.add("links", links);
                        slots.add(slot);
                    }
                }
            }
            json.add("slots", slots);
            result.add(json);
        }
        JsonObject body = new JsonObject();
        body.add("deliveryMethods", result);
        return Reply.ok(body);
    }

    /**
     * Stores within 50 miles of the postcode area the query starts with (or in the town it
     * names), nearest first.
     */
    private Reply storeLocations(Request request) {
        if (cart(request) == null) {
            return unknownCart(request);
        }
        String query = request.query("query") == null ? "" : request.query("query").trim().toUpperCase();
        JsonObject areas = checkout.getAsJsonObject("postcodeAreas");
        String area = query.replaceAll("^([A-Z]+).*$", "$1");
        JsonObject centre = areas.has(area) ? areas.getAsJsonObject(area) : null;
        List<JsonObject> found = new ArrayList<>();
        Map<JsonObject, Double> distances = new LinkedHashMap<>();
        for (JsonElement element : checkout.getAsJsonArray("storeLocations")) {
            JsonObject store = element.getAsJsonObject();
            double distance;
            if (centre != null) {
                distance = miles(centre.get("lat").getAsDouble(), centre.get("lon").getAsDouble(),
                        store.get("lat").getAsDouble(), store.get("lon").getAsDouble());
            } else if (!query.isEmpty() && store.get("town").getAsString().toUpperCase().equals(query)) {
                distance = 0;
            } else {
                continue;
            }
            if (distance <= 50) {
                found.add(store);
                distances.put(store, distance);
            }
        }
        found.sort((a, b) -> Double.compare(distances.get(a), distances.get(b)));
        JsonArray stores = new JsonArray();
        for (JsonObject store : found) {
            JsonObject address = new JsonObject();
            address.add("address1", store.get("address1"));
            address.add("town", store.get("town"));
            JsonObject json = new JsonObject();
            json.add("storeID", store.get("storeID"));
            json.add("name", store.get("name"));
            json.add("address", address);
            json.addProperty("distance", String.format(java.util.Locale.UK, "%.1f", distances.get(store)));
            json.add("fasciaCode", store.get("fasciaCode"));
            stores.add(json);
        }
        JsonObject body = new JsonObject();
        body.add("stores", stores);
        return Reply.ok(body);
    }

    private static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private Reply countries(String name) {
        JsonObject body = new JsonObject();
        body.add("countries", checkout.getAsJsonArray(name));
        return Reply.ok(body);
    }

    /** The methods the cart can be paid with; gift-card payment only when cards cover it all. */
    private Reply paymentMethods(Request request) {
        Cart cart = cart(request);
        if (cart == null) {
            return unknownCart(request);
        }
        boolean coveredByGiftcards = new BigDecimal(toJson(cart).getAsJsonObject("balanceToPay").get("amount").getAsString()).signum() == 0
                && !cart.giftcards.isEmpty();
        JsonArray methods = new JsonArray();
        for (JsonElement element : checkout.getAsJsonArray("paymentMethods")) {
            JsonObject method = element.getAsJsonObject().deepCopy();
            boolean giftcard = method.get("code").getAsString().equals("GIFTCARD");
            method.addProperty("active", giftcard == coveredByGiftcards);
            if (!method.has("additionalData")) {
                method.add("additionalData", new JsonObject());
            } else if (method.get("code").getAsString().equals("KLARNA")) {
                // the cart's Klarna session: the token its page is opened with
                method.getAsJsonObject("additionalData").addProperty("clientToken", "klarna-" + cart.id);
            }
            methods.add(method);
        }
        return Reply.ok(methods);
    }

    // ---- cart transfers (a store's cart handed to the app) ----

    /** Opens a transfer of the cart to another channel; used by tests and the store's till. */
    String openTransfer(String cartId) {
        JsonObject transfer = new JsonObject();
        String id = UUID.randomUUID().toString();
        transfer.addProperty("ID", id);
        transfer.addProperty("status", "Pending");
        transfer.addProperty("cartID", cartId);
        transfers.put(id, transfer);
        return id;
    }

    private Reply getTransfer(Request request) {
        JsonObject transfer = transfers.get(request.param("id"));
        return transfer == null ? Reply.error(404, "Transfer " + request.param("id") + " not found.") : Reply.ok(transfer);
    }

    /** Completes or cancels a pending transfer. */
    private Reply updateTransfer(Request request) {
        JsonObject transfer = transfers.get(request.param("id"));
        if (transfer == null) {
            return Reply.error(404, "Transfer " + request.param("id") + " not found.");
        }
        String status = optString(parse(request.body), "status");
        if (!"Pending".equals(transfer.get("status").getAsString())) {
            return Reply.error(409, "Transfer is " + transfer.get("status").getAsString() + ".");
        }
        if ("Complete".equals(status) || "Cancelled".equals(status)) {
            transfer.addProperty("status", status);
        }
        return Reply.ok(transfer);
    }

    // ---- helpers ----

    static JsonObject parse(String body) {
        if (body == null || body.trim().isEmpty()) {
            return new JsonObject();
        }
        JsonElement element = JsonParser.parseString(body);
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    static String optString(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }

    private static boolean isNull(JsonObject object, String name) {
        return !object.has(name) || object.get(name).isJsonNull();
    }
}
