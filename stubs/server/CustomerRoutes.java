package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import server.StandInServer.Reply;
import server.StandInServer.Request;

/**
 * Stand-in backend routes of the customer account (part of the stand-in server, see
 * StandInServer): customers (create, get, update), the OAuth token (a plain stand-in issuing
 * tokens for a held customer whose password matches, and renewing them by refresh token), the
 * password reset, stored payment cards (list, delete) and the predictive address search over the
 * addresses of postcodes.json. Seeded from customers.json; customers, their addresses and cards and
 * the issued tokens are kept in memory. Passwords are never sent back.
 */
public class CustomerRoutes {
    private static final long ACCESS_SECONDS = 3600;
    private static final long REFRESH_SECONDS = 30L * 24 * 3600;

    /** store -> customer id -> customer (with "password" and "cards"). */
    private static final Map<String, Map<String, JsonObject>> customers = new HashMap<>();
    /** refresh token -> {store, customer id}. */
    private final Map<String, String[]> refreshTokens = new HashMap<>();
    /** access token -> {store, customer id}. */
    private static final Map<String, String[]> accessTokens = new HashMap<>();

    private final StandInServer server;
    private final JsonObject addressSeed;
    private int nextId = 5001;

    CustomerRoutes(StandInServer server) {
        this.server = server;
        synchronized (customers) {
            customers.clear();
            accessTokens.clear();
            JsonObject seed = server.seed("customers.json").getAsJsonObject();
            for (String store : seed.keySet()) {
                if (seed.get(store).isJsonArray()) {
                    Map<String, JsonObject> held = new LinkedHashMap<>();
                    for (JsonElement customer : seed.getAsJsonArray(store)) {
                        held.put(customer.getAsJsonObject().get("id").getAsString(), customer.getAsJsonObject().deepCopy());
                    }
                    customers.put(store, held);
                }
            }
        }
        addressSeed = server.seed("postcodes.json").getAsJsonObject();
    }

    void register() {
        server.route("POST", "/oauth2/{s}/token", this::token);
        server.route("POST", "/stores/{s}/customers", this::create);
        server.route("POST", "/stores/{s}/customers/passwordreset", this::passwordReset);
        server.route("GET", "/stores/{s}/customers/{id}", this::get);
        server.route("PUT", "/stores/{s}/customers/{id}", this::update);
        server.route("GET", "/stores/{s}/customers/{id}/paymentcards", this::cards);
        server.route("DELETE", "/stores/{s}/customers/{id}/paymentcard/{card}", this::deleteCard);
        server.route("GET", "/stores/{s}/addresses/lookup/predict", this::predict);
    }

    /** The held customer (the stored record itself, password included), or null. */
    public static JsonObject customer(String store, String customerId) {
        synchronized (customers) {
            Map<String, JsonObject> held = customers.get(store);
            return held != null && customerId != null ? held.get(customerId) : null;
        }
    }

    /** {store, customer id} of a live access token, or null. */
    public static String[] tokenOwner(String accessToken) {
        synchronized (customers) {
            return accessTokens.get(accessToken);
        }
    }

    // ---- OAuth ----

    /**
     * grant_type=password issues tokens when the username is a held, non-guest customer's email
     * and the password matches; grant_type=refresh_token renews a refresh token issued here. Any
     * other request is a 401.
     */
    private Reply token(Request request) {
        Map<String, String> form = parseForm(request.body);
        String store = request.param("s");
        synchronized (customers) {
            if ("password".equals(form.get("grant_type"))) {
                JsonObject customer = byEmail(store, form.get("username"));
                if (customer == null || customer.has("isGuest") && customer.get("isGuest").getAsBoolean()
                        || !customer.has("password") || !customer.get("password").getAsString().equals(form.get("password"))) {
                    return Reply.error(401, "Invalid username or password.");
                }
                return issue(store, customer.get("id").getAsString());
            }
            if ("refresh_token".equals(form.get("grant_type"))) {
                String[] owner = refreshTokens.remove(form.get("refresh_token"));
                if (owner == null || !owner[0].equals(store) || customer(owner[0], owner[1]) == null) {
                    return Reply.error(401, "Invalid refresh token.");
                }
                return issue(store, owner[1]);
            }
        }
        return Reply.error(401, "Unsupported grant type.");
    }

    private Reply issue(String store, String customerId) {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, new String[]{store, customerId});
        refreshTokens.put(refresh, new String[]{store, customerId});
        JsonObject token = new JsonObject();
        token.addProperty("access_token", access);
        // The stub only reports this lifetime and never enforces it: nothing removes an
        // accessTokens entry or checks its age, so tokenOwner accepts an access token for as long
        // as the server runs. Under OAuth 2.0, expires_in is the access token's lifetime, and a
        // token past it is refused.
        token.addProperty("expires_in", ACCESS_SECONDS);
        // This lifetime is also only reported. A refresh token stays in refreshTokens until it is
        // redeemed once, however old it is, rather than lapsing after this many seconds.
        token.addProperty("refresh_expires_in", REFRESH_SECONDS);
        token.addProperty("refresh_token", refresh);
        token.addProperty("customerID", "/stores/" + store + "/customers/" + customerId);
        return Reply.ok(token);
    }

    // ---- customers ----

    /**
     * A new customer from the body (a guest, from the checkout, may have no email); a non-guest
     * whose email is already held gets a 409. Its addresses get ids, and the first becomes the
     * default when none is flagged.
     */
    private Reply create(Request request) {
        JsonObject body = parse(request.body);
        boolean guest = body != null && body.has("isGuest") && body.get("isGuest").getAsBoolean();
        if (body == null || !guest && !has(body, "email")) {
            return Reply.error(400, "A customer needs an email address.");
        }
        String store = request.param("s");
        synchronized (customers) {
            if (!guest && byEmail(store, body.get("email").getAsString()) != null) {
                return Reply.error(409, "An account already exists for " + body.get("email").getAsString() + ".");
            }
            JsonObject customer = new JsonObject();
            customer.addProperty("id", String.valueOf(nextId++));
            customer.addProperty("active", true);
            customer.add("cards", new JsonArray());
            customer.add("addresses", new JsonArray());
            copyDetails(body, customer);
            if (has(body, "password")) {
                customer.addProperty("password", body.get("password").getAsString());
            }
            setAddresses(customer, body.get("addresses"));
            customers.computeIfAbsent(store, key -> new LinkedHashMap<>()).put(customer.get("id").getAsString(), customer);
            return new Reply(201, present(store, customer, false));
        }
    }

    /** The customer, with its loyalty record when expand names "loyalty". */
    private Reply get(Request request) {
        synchronized (customers) {
            JsonObject customer = customer(request.param("s"), request.param("id"));
            if (customer == null) {
                return unknownCustomer(request);
            }
            String expand = request.query("expand");
            return Reply.ok(present(request.param("s"), customer, expand != null && expand.contains("loyalty")));
        }
    }

    /**
     * Changes the names, telephone, email, opt-in and (when the body has them) the address list;
     * a password in the body replaces the held one. New addresses get ids.
     */
    private Reply update(Request request) {
        JsonObject body = parse(request.body);
        synchronized (customers) {
            JsonObject customer = customer(request.param("s"), request.param("id"));
            if (customer == null) {
                return unknownCustomer(request);
            }
            if (body == null) {
                return Reply.error(400, "No customer in the request.");
            }
            if (has(body, "email") && !body.get("email").getAsString().equalsIgnoreCase(customer.get("email").getAsString())) {
                JsonObject other = byEmail(request.param("s"), body.get("email").getAsString());
                if (other != null && other != customer) {
                    return Reply.error(409, "An account already exists for " + body.get("email").getAsString() + ".");
                }
            }
            copyDetails(body, customer);
            if (has(body, "password")) {
                customer.addProperty("password", body.get("password").getAsString());
            }
            if (body.has("addresses") && body.get("addresses").isJsonArray()) {
                setAddresses(customer, body.get("addresses"));
            }
            return Reply.ok(present(request.param("s"), customer, true));
        }
    }

    /** {"success": true} and the request noted when the username is a held customer's email. */
    private Reply passwordReset(Request request) {
        JsonObject body = parse(request.body);
        JsonObject reply = new JsonObject();
        synchronized (customers) {
            JsonObject customer = body != null && has(body, "username") ? byEmail(request.param("s"), body.get("username").getAsString()) : null;
            if (customer != null) {
                customer.addProperty("passwordResetRequests",
                        (customer.has("passwordResetRequests") ? customer.get("passwordResetRequests").getAsInt() : 0) + 1);
            }
            reply.addProperty("success", customer != null);
        }
        return Reply.ok(reply);
    }

    // ---- payment cards ----

    private Reply cards(Request request) {
        synchronized (customers) {
            JsonObject customer = customer(request.param("s"), request.param("id"));
            return customer == null ? unknownCustomer(request) : Reply.ok(cardList(customer));
        }
    }

    /** Removes the card and answers the cards left; an unknown card is a 404. */
    private Reply deleteCard(Request request) {
        synchronized (customers) {
            JsonObject customer = customer(request.param("s"), request.param("id"));
            if (customer == null) {
                return unknownCustomer(request);
            }
            JsonArray cards = customer.getAsJsonArray("cards");
            for (int i = 0; i < cards.size(); i++) {
                if (request.param("card").equals(cards.get(i).getAsJsonObject().get("ID").getAsString())) {
                    cards.remove(i);
                    return Reply.ok(cardList(customer));
                }
            }
            return Reply.error(404, "Card " + request.param("card") + " not found.");
        }
    }

    private static JsonObject cardList(JsonObject customer) {
        JsonObject list = new JsonObject();
        list.add("cards", customer.has("cards") ? customer.getAsJsonArray("cards").deepCopy() : new JsonArray());
        return list;
    }

    // ---- predictive address ----

    /**
     * With retrieve=ID: the full address of that suggestion. With query=TEXT: the suggestions
     * {ID, addressString} whose text holds every word of the query (case ignored). Both only
     * among the store's addresses of the country in locale (e.g. "GB" matches "en_GB").
     */
    private Reply predict(Request request) {
        JsonArray result = new JsonArray();
        List<JsonObject> addresses = addresses(request.param("s"), request.query("locale"));
        String retrieve = request.query("retrieve");
        String query = request.query("query");
        for (int i = 0; i < addresses.size(); i++) {
            JsonObject address = addresses.get(i);
            String id = address.get("ID").getAsString();
            if (retrieve != null && !retrieve.isEmpty()) {
                if (retrieve.equals(id)) {
                    result.add(address);
                }
            } else if (query != null && matches(address.get("addressString").getAsString(), query)) {
                JsonObject suggestion = new JsonObject();
                suggestion.addProperty("ID", id);
                suggestion.add("addressString", address.get("addressString"));
                result.add(suggestion);
            }
        }
        return Reply.ok(result);
    }

    private List<JsonObject> addresses(String store, String country) {
        List<JsonObject> result = new ArrayList<>();
        if (!addressSeed.has(store) || country == null || country.isEmpty()) {
            return result;
        }
        JsonArray seeded = addressSeed.getAsJsonArray(store);
        for (int i = 0; i < seeded.size(); i++) {
            JsonObject address = seeded.get(i).getAsJsonObject().deepCopy();
            String locale = has(address, "locale") ? address.get("locale").getAsString() : "";
            if (!locale.toUpperCase(Locale.ROOT).endsWith(country.toUpperCase(Locale.ROOT))) {
                continue;
            }
            address.addProperty("ID", store + "-" + i);
            StringBuilder text = new StringBuilder();
            for (String key : new String[]{"address1", "address2", "town", "postcode"}) {
                if (has(address, key) && !address.get(key).getAsString().isEmpty()) {
                    text.append(text.length() > 0 ? ", " : "").append(address.get(key).getAsString());
                }
            }
            address.addProperty("addressString", text.toString());
            result.add(address);
        }
        return result;
    }

    private static boolean matches(String text, String query) {
        String lower = text.toLowerCase(Locale.ROOT);
        String[] words = query.toLowerCase(Locale.ROOT).trim().split("\\s+");
        for (String word : words) {
            if (!lower.contains(word)) {
                return false;
            }
        }
        return !query.trim().isEmpty();
    }

    // ---- helpers ----

    private static JsonObject byEmail(String store, String email) {
        Map<String, JsonObject> held = customers.get(store);
        if (held == null || email == null) {
            return null;
        }
        for (JsonObject customer : held.values()) {
            boolean guest = customer.has("isGuest") && customer.get("isGuest").getAsBoolean();
            if (!guest && email.equalsIgnoreCase(customer.get("email").getAsString())) {
                return customer;
            }
        }
        return null;
    }

    private static void copyDetails(JsonObject from, JsonObject to) {
        for (String key : new String[]{"firstName", "lastName", "email", "phone", "gender", "dateOfBirth"}) {
            if (has(from, key)) {
                to.add(key, from.get(key));
            }
        }
        for (String key : new String[]{"isGuest", "marketingOptIn"}) {
            if (from.has(key) && !from.get(key).isJsonNull()) {
                to.add(key, from.get(key));
            }
        }
    }

    /** The body's addresses, each with its id (new ones numbered) and the customer's id. */
    private void setAddresses(JsonObject customer, JsonElement addresses) {
        JsonArray result = new JsonArray();
        boolean anyDefault = false;
        if (addresses != null && addresses.isJsonArray()) {
            for (JsonElement element : addresses.getAsJsonArray()) {
                JsonObject address = element.getAsJsonObject().deepCopy();
                if (!has(address, "id")) {
                    address.addProperty("id", String.valueOf(nextId++));
                }
                address.add("customerId", customer.get("id"));
                anyDefault |= address.has("isPrimaryAddress") && address.get("isPrimaryAddress").getAsBoolean();
                result.add(address);
            }
        }
        if (!anyDefault && result.size() > 0) {
            result.get(0).getAsJsonObject().addProperty("isPrimaryAddress", true);
            result.get(0).getAsJsonObject().addProperty("isPrimaryBillingAddress", true);
        }
        customer.add("addresses", result);
    }

    /** The customer as sent: without password and cards, with loyalty when asked. */
    private static JsonObject present(String store, JsonObject customer, boolean withLoyalty) {
        JsonObject copy = customer.deepCopy();
        copy.remove("password");
        copy.remove("cards");
        copy.remove("passwordResetRequests");
        if (withLoyalty) {
            copy.add("loyalty", MembershipRoutes.loyalty(store, customer.get("id").getAsString()));
        }
        return copy;
    }

    private static boolean has(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull();
    }

    private static JsonObject parse(String body) {
        try {
            JsonElement element = JsonParser.parseString(body);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return form;
    }

    private static Reply unknownCustomer(Request request) {
        return Reply.error(404, "Customer " + request.param("id") + " not found.");
    }
}
