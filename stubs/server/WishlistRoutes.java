/*
 * Keeps every wishlist in in-memory maps for the life of the server, and each change to them is
 * made while holding this object's monitor, with IDs taken from one shared counter. Only each
 * list's stored SKUs are kept, so view rebuilds product details from the catalogue on every read.
 * The catalogue is keyed by the part of a SKU before its first dot. An edit that names an unknown
 * SKU fails with 400 before any product is replaced. A share URL is answered by searching every
 * customer's lists in that store for the ID.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import server.StandInServer.Reply;
import server.StandInServer.Request;

/**
 * Stand-in backend routes for customers' wishlists (part of the stand-in server, see
 * StandInServer): list, create, edit (label, public, products) and delete the lists kept per store
 * and customer, each with its own share URL; a public list can be read through that URL. Products
 * are kept by SKU and expanded with name, brand, price, image and sizes from catalogue.json when
 * asked (expand=products).
 */
class WishlistRoutes {
    private final StandInServer server;
    private final String currency;
    /** Catalogue products by parent SKU. */
    private final Map<String, JsonObject> catalogue = new HashMap<>();
    /** "store/customerId" -> lists by ID, in creation order. */
    private final Map<String, Map<String, JsonObject>> lists = new HashMap<>();
    private int nextId = 1;

    WishlistRoutes(StandInServer server) {
        this.server = server;
        JsonObject seed = server.seed("catalogue.json").getAsJsonObject();
        currency = seed.get("currency").getAsString();
        for (JsonElement product : seed.getAsJsonArray("products")) {
            catalogue.put(product.getAsJsonObject().get("ID").getAsString(), product.getAsJsonObject());
        }
    }

    void register() {
        server.route("GET", "/stores/{s}/customers/{c}/wishlists", this::list);
        server.route("POST", "/stores/{s}/customers/{c}/wishlists", this::create);
        server.route("PUT", "/stores/{s}/customers/{c}/wishlists/{w}", this::edit);
        server.route("DELETE", "/stores/{s}/customers/{c}/wishlists/{w}", this::delete);
        server.route("GET", "/stores/{s}/wishlists/{w}", this::shared);
    }

    private synchronized Map<String, JsonObject> listsOf(Request request) {
        return lists.computeIfAbsent(request.param("s") + "/" + request.param("c"), k -> new LinkedHashMap<>());
    }

    private Reply list(Request request) {
        boolean expand = request.query("expand") != null && request.query("expand").contains("products");
        JsonArray result = new JsonArray();
        synchronized (this) {
            for (JsonObject list : listsOf(request).values()) {
                result.add(view(list, expand));
            }
        }
        JsonObject body = new JsonObject();
        body.add("wishlists", result);
        return Reply.ok(body);
    }

    private Reply create(Request request) {
        JsonObject body = JsonParser.parseString(request.body).getAsJsonObject();
        if (!body.has("label") || body.get("label").isJsonNull() || body.get("label").getAsString().trim().isEmpty()) {
            return Reply.error(400, "A wishlist needs a label.");
        }
        JsonObject list = new JsonObject();
        synchronized (this) {
            String id = "WL" + (nextId++);
            list.addProperty("ID", id);
            list.addProperty("label", body.get("label").getAsString());
            list.addProperty("public", body.has("public") && !body.get("public").isJsonNull() && body.get("public").getAsBoolean());
            list.addProperty("type", "customer");
            list.addProperty("shareURL", server.getAddress() + "/stores/" + request.param("s") + "/wishlists/" + id);
            list.add("products", new JsonArray());
            listsOf(request).put(id, list);
        }
        return new Reply(201, view(list, false));
    }

    /** Changes the fields the body carries; a "products" list replaces the list's SKUs. */
    private Reply edit(Request request) {
        JsonObject body = JsonParser.parseString(request.body).getAsJsonObject();
        synchronized (this) {
            JsonObject list = listsOf(request).get(request.param("w"));
            if (list == null) {
                return Reply.error(404, "Wishlist " + request.param("w") + " not found.");
            }
            if (body.has("label") && !body.get("label").isJsonNull()) {
                list.addProperty("label", body.get("label").getAsString());
            }
            if (body.has("public") && !body.get("public").isJsonNull()) {
                list.addProperty("public", body.get("public").getAsBoolean());
            }
            if (body.has("products") && body.get("products").isJsonArray()) {
                JsonArray products = new JsonArray();
                for (JsonElement entry : body.getAsJsonArray("products")) {
                    JsonObject product = entry.getAsJsonObject().getAsJsonObject("product");
                    String sku = product.has("SKU") ? product.get("SKU").getAsString() : null;
                    if (sku == null || !catalogue.containsKey(sku.split("\\.")[0])) {
                        return Reply.error(400, "Unknown product " + sku + ".");
                    }
                    JsonObject kept = new JsonObject();
                    kept.addProperty("SKU", sku);
                    products.add(kept);
                }
                list.add("products", products);
            }
            return Reply.ok(view(list, true));
        }
    }

    private Reply delete(Request request) {
        synchronized (this) {
            if (listsOf(request).remove(request.param("w")) == null) {
                return Reply.error(404, "Wishlist " + request.param("w") + " not found.");
            }
        }
        return Reply.ok(new JsonObject());
    }

    /** A list read through its share URL: only public lists can be seen. */
    private synchronized Reply shared(Request request) {
        for (Map.Entry<String, Map<String, JsonObject>> entry : lists.entrySet()) {
            JsonObject list = entry.getValue().get(request.param("w"));
            if (entry.getKey().startsWith(request.param("s") + "/") && list != null && list.get("public").getAsBoolean()) {
                return Reply.ok(view(list, true));
            }
        }
        return Reply.error(404, "Wishlist " + request.param("w") + " not found.");
    }

    /** The list as sent: each product as {product:{SKU,...}}, with catalogue details when expanded. */
    private JsonObject view(JsonObject list, boolean expand) {
        JsonObject out = new JsonObject();
        for (String key : list.keySet()) {
            if (!key.equals("products")) {
                out.add(key, list.get(key));
            }
        }
        JsonArray products = new JsonArray();
        for (JsonElement kept : list.getAsJsonArray("products")) {
            String sku = kept.getAsJsonObject().get("SKU").getAsString();
            JsonObject product = new JsonObject();
            product.addProperty("SKU", sku);
            JsonObject source = catalogue.get(sku.split("\\.")[0]);
            if (expand && source != null) {
                product.add("name", source.get("name"));
                product.add("brandName", source.get("brand"));
                JsonObject price = new JsonObject();
                price.add("amount", source.get("price"));
                price.addProperty("currency", currency);
                product.add("price", price);
                JsonArray sortedOptions = new JsonArray();
                for (JsonElement option : source.getAsJsonArray("options")) {
                    JsonObject size = option.getAsJsonObject();
                    if (size.get("SKU").getAsString().equals(sku)) {
                        product.add("optionValue1", size.get("size"));
                    }
                    JsonObject optionProduct = new JsonObject();
                    optionProduct.add("SKU", size.get("SKU"));
                    optionProduct.addProperty("stockStatus", size.get("stock").getAsInt() > 0 ? "IN STOCK" : "OUT OF STOCK");
                    JsonObject sorted = new JsonObject();
                    sorted.add("name", size.get("size"));
                    sorted.add("product", optionProduct);
                    sortedOptions.add(sorted);
                }
                product.add("sortedOptions", sortedOptions);
                JsonObject image = new JsonObject();
                image.add("originalURL", source.get("image"));
                product.add("resizedMainImage", image);
            }
            JsonObject entry = new JsonObject();
            entry.add("product", product);
            products.add(entry);
        }
        out.add("products", products);
        return out;
    }
}
