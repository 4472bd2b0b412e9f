package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import server.StandInServer.Reply;
import server.StandInServer.Request;

/**
 * Stand-in backend routes of live search, get the look and the store stock check (part of the
 * stand-in server, see StandInServer):
 * - live search suggestions (GET /{store}/{term} on the host of the configured terms URL): the
 *   keywords (brands, categories and product names holding every word typed) and the products
 *   that match, with their prices and thumbnails; each search is counted;
 * - trending searches: the most searched terms so far, then the catalogue's brands;
 * - inspiration collections and single inspirations, with tagged images and their products, and
 *   the images themselves where stubs/data/images holds one (a plain placeholder per look);
 * - stock of a size in nearby shops, by coordinates or by postcode: the shops of the store sorted
 *   by distance (the postcode is placed at the shop sharing its outward code or area), with each
 *   shop's stock of every size of the product. Each shop holds a share of the catalogue's stock.
 * Seeded from catalogue.json (through ProductRoutes), inspirations.json and storelocations.json.
 */
class SearchRoutes {
    private static final double EARTH_MILES = 3958.8;

    private final StandInServer server;
    private final ProductRoutes catalogue;
    private final String currency;
    private final List<JsonObject> products = new ArrayList<>();
    private final JsonObject inspirations;
    private final JsonObject locations;
    /** Search term (lower case) -> times searched, in first-searched order. */
    private final Map<String, Integer> searches = new LinkedHashMap<>();
    /** Store -> option SKU -> shop ID -> units held. */
    private final Map<String, Map<String, Map<String, Integer>>> shopStock = new LinkedHashMap<>();

    SearchRoutes(StandInServer server) {
        this.server = server;
        this.catalogue = new ProductRoutes(server);
        JsonObject seed = server.seed("catalogue.json").getAsJsonObject();
        currency = seed.get("currency").getAsString();
        for (JsonElement element : seed.getAsJsonArray("products")) {
            products.add(element.getAsJsonObject());
        }
        inspirations = server.seed("inspirations.json").getAsJsonObject();
        locations = server.seed("storelocations.json").getAsJsonObject();
        for (Map.Entry<String, JsonElement> store : locations.entrySet()) {
            if (store.getValue().isJsonArray()) {
                shopStock.put(store.getKey(), shareStock(store.getValue().getAsJsonArray()));
            }
        }
    }

    void register() {
        server.route("GET", "/stores/{s}/trendingsearches", this::trending);
        server.route("GET", "/stores/{s}/inspirationcollections/{id}", this::collection);
        server.route("GET", "/stores/{s}/inspirations/{id}", this::inspiration);
        server.route("GET", "/images/inspirations/{file}", request -> image(request.param("file")));
        server.route("GET", "/images/resize", request -> image(request.query("url").replaceAll("\\?.*", "").replaceAll(".*/", "")));
        server.route("GET", "/stores/{s}/products/{plu}/stockchecker", this::stock);
        server.route("GET", "/{s}/{term}", this::liveSearch);
    }

    /** An inspiration's image (stubs/data/images), in whatever size is asked for; 404 for one with none. */
    private Reply image(String file) {
        byte[] png = server.file("images/" + file);
        return png != null ? Reply.file(png, "image/png") : Reply.error(404, "No image " + file);
    }

    // ---- live search ----

    private Reply liveSearch(Request request) {
        if (!locations.has(request.param("s"))) {
            return Reply.error(404, "No route for GET " + request.path);
        }
        String term = request.param("term").trim().toLowerCase(Locale.ROOT);
        synchronized (searches) {
            searches.merge(term, 1, Integer::sum);
        }
        Set<String> keywords = new LinkedHashSet<>();
        JsonArray found = new JsonArray();
        for (JsonObject product : products) {
            List<String> candidates = new ArrayList<>();
            candidates.add(product.get("brand").getAsString());
            for (JsonElement path : product.getAsJsonArray("categories")) {
                for (String part : path.getAsString().split("/")) {
                    candidates.add(part.replace('-', ' '));
                }
            }
            candidates.add(product.get("name").getAsString());
            boolean productMatches = false;
            for (String candidate : candidates) {
                if (holdsEveryWord(candidate, term)) {
                    keywords.add(candidate.toLowerCase(Locale.ROOT));
                    productMatches = true;
                }
            }
            if (productMatches) {
                found.add(suggestedProduct(product));
            }
        }
        JsonArray keywordList = new JsonArray();
        for (String keyword : keywords) {
            JsonObject row = new JsonObject();
            row.addProperty("searchterm", keyword);
            keywordList.add(row);
        }
        JsonObject suggestions = new JsonObject();
        suggestions.add("keywords", keywordList);
        suggestions.add("products", found);
        JsonObject body = new JsonObject();
        body.add("suggestions", suggestions);
        return Reply.ok(body);
    }

    private static boolean holdsEveryWord(String text, String term) {
        String lower = text.toLowerCase(Locale.ROOT);
        for (String word : term.split("\\s+")) {
            if (!lower.contains(word)) {
                return false;
            }
        }
        return !term.isEmpty();
    }

    private JsonObject money(String amount) {
        JsonObject money = new JsonObject();
        money.addProperty("amount", amount);
        money.addProperty("currency", currency);
        return money;
    }

    /** A product as live search sends it; the previous price equals the price when not on sale. */
    private JsonObject suggestedProduct(JsonObject source) {
        JsonObject product = new JsonObject();
        product.addProperty("id", source.get("ID").getAsString());
        product.addProperty("SKU", source.get("ID").getAsString());
        product.addProperty("name", source.get("name").getAsString());
        JsonObject price = new JsonObject();
        price.add("price", money(source.get("price").getAsString()));
        JsonElement previous = source.get("previousPrice");
        price.add("previousPrice", money(previous != null && !previous.isJsonNull()
                ? previous.getAsString() : source.get("price").getAsString()));
        product.add("localisedPrice", price);
        JsonObject thumbnail = new JsonObject();
        thumbnail.add("resizingService", resizing(source.get("image").getAsString() + "?qlt=92{&size*}"));
        product.add("thumbnail", thumbnail);
        return product;
    }

    /**
     * A resizing service in the form the app parses: the size template "{&size*}" (or "{?size*}")
     * after the image URL, each property "size/" and its query key.
     */
    private static JsonObject resizing(String href) {
        JsonObject resizing = new JsonObject();
        resizing.addProperty("href", href);
        JsonObject properties = new JsonObject();
        properties.addProperty("width", "size/w");
        properties.addProperty("height", "size/h");
        resizing.add("properties", properties);
        return resizing;
    }

    /** The terms searched most (ties: first searched first), then brands, at most 9. */
    private Reply trending(Request request) {
        if (!locations.has(request.param("s"))) {
            return Reply.error(404, "Store " + request.param("s") + " not found.");
        }
        List<Map.Entry<String, Integer>> counted;
        synchronized (searches) {
            counted = new ArrayList<>(searches.entrySet());
        }
        counted.sort(Comparator.comparing(Map.Entry<String, Integer>::getValue).reversed());
        Set<String> phrases = new LinkedHashSet<>();
        for (Map.Entry<String, Integer> entry : counted) {
            phrases.add(entry.getKey());
        }
        for (JsonObject product : products) {
            phrases.add(product.get("brand").getAsString().toLowerCase(Locale.ROOT));
        }
        JsonArray list = new JsonArray();
        for (String phrase : phrases) {
            if (list.size() == 9) {
                break;
            }
            JsonObject row = new JsonObject();
            row.addProperty("phrase", phrase);
            list.add(row);
        }
        JsonObject body = new JsonObject();
        body.add("phrases", list);
        return Reply.ok(body);
    }

    // ---- get the look ----

    private Reply collection(Request request) {
        JsonArray collections = inspirations.has(request.param("s")) ? inspirations.getAsJsonArray(request.param("s")) : new JsonArray();
        for (JsonElement element : collections) {
            JsonObject collection = element.getAsJsonObject();
            if (collection.get("ID").getAsString().equals(request.param("id"))) {
                JsonObject look = new JsonObject();
                look.add("ID", collection.get("ID"));
                look.add("name", collection.get("name"));
                JsonArray list = new JsonArray();
                for (JsonElement inspiration : collection.getAsJsonArray("inspirations")) {
                    list.add(toInspiration(inspiration.getAsJsonObject()));
                }
                look.add("inspirations", list);
                return Reply.ok(look);
            }
        }
        return Reply.error(404, "Inspiration collection " + request.param("id") + " not found.");
    }

    private Reply inspiration(Request request) {
        JsonArray collections = inspirations.has(request.param("s")) ? inspirations.getAsJsonArray(request.param("s")) : new JsonArray();
        for (JsonElement collection : collections) {
            for (JsonElement element : collection.getAsJsonObject().getAsJsonArray("inspirations")) {
                if (element.getAsJsonObject().get("ID").getAsString().equals(request.param("id"))) {
                    return Reply.ok(toInspiration(element.getAsJsonObject()));
                }
            }
        }
        return Reply.error(404, "Inspiration " + request.param("id") + " not found.");
    }

    /** The inspiration with its tagged image and, in tag order, the products it tags. */
    private JsonObject toInspiration(JsonObject source) {
        JsonObject inspiration = new JsonObject();
        inspiration.add("ID", source.get("ID"));
        inspiration.add("name", source.get("name"));
        inspiration.add("description", source.get("description"));
        JsonArray tags = new JsonArray();
        JsonArray tagged = new JsonArray();
        for (JsonElement element : source.getAsJsonArray("tags")) {
            JsonObject tag = element.getAsJsonObject();
            JsonObject product = catalogue.find(tag.get("sku").getAsString());
            if (product == null) {
                continue;
            }
            tagged.add(catalogue.toProduct(product));
            JsonObject arrow = new JsonObject();
            arrow.add("position", tag.get("position"));
            arrow.addProperty("style", "BASIC");
            JsonObject geometry = new JsonObject();
            geometry.add("x", tag.get("x"));
            geometry.add("y", tag.get("y"));
            geometry.add("arrow", arrow);
            JsonObject link = new JsonObject();
            link.add("target", tag.get("sku"));
            JsonObject price = new JsonObject();
            price.add("price", money(product.get("price").getAsString()));
            JsonObject contents = new JsonObject();
            contents.add("name", product.get("name"));
            contents.addProperty("isDiscounted", product.has("previousPrice") && !product.get("previousPrice").isJsonNull());
            contents.add("price", price);
            JsonObject out = new JsonObject();
            out.add("geometry", geometry);
            out.add("link", link);
            out.add("contents", contents);
            tags.add(out);
        }
        JsonObject image = new JsonObject();
        // inspiration images go through the image resizer, which takes the image URL as "url"
        image.add("resizingService", resizing(server.getAddress() + "/images/resize?url=" + source.get("image").getAsString() + "{?size*}"));
        image.add("tags", tags);
        inspiration.add("taggedImage", image);
        inspiration.add("products", tagged);
        return inspiration;
    }

    // ---- stock in nearby shops ----

    /** Deals each size's units out to the shops one at a time, in shop order. */
    private Map<String, Map<String, Integer>> shareStock(JsonArray shops) {
        Map<String, Map<String, Integer>> stock = new LinkedHashMap<>();
        for (JsonObject product : products) {
            for (JsonElement element : product.getAsJsonArray("options")) {
                JsonObject option = element.getAsJsonObject();
                Map<String, Integer> perShop = new LinkedHashMap<>();
                for (JsonElement shop : shops) {
                    perShop.put(shop.getAsJsonObject().get("ID").getAsString(), 0);
                }
                int units = Math.min(option.get("stock").getAsInt(), 100);
                for (int i = 0; i < units && !shops.isEmpty(); i++) {
                    perShop.merge(shops.get(i % shops.size()).getAsJsonObject().get("ID").getAsString(), 1, Integer::sum);
                }
                stock.put(option.get("SKU").getAsString(), perShop);
            }
        }
        return stock;
    }

    private Reply stock(Request request) {
        String store = request.param("s");
        if (!shopStock.containsKey(store)) {
            return Reply.error(404, "Store " + store + " not found.");
        }
        String plu = request.param("plu");
        JsonObject parent = catalogue.find(plu.split("\\.")[0]);
        if (parent == null) {
            return Reply.error(404, "Product " + plu + " not found.");
        }
        JsonArray shops = locations.getAsJsonArray(store);
        double[] origin;
        String searchTerm;
        if (request.query("lat") != null && request.query("lon") != null) {
            origin = new double[] {Double.parseDouble(request.query("lat")), Double.parseDouble(request.query("lon"))};
            searchTerm = "Your location";
        } else {
            searchTerm = request.query("location") != null ? request.query("location").trim() : "";
            origin = placePostcode(shops, searchTerm);
        }
        JsonObject body = new JsonObject();
        body.addProperty("searchTermText", searchTerm);
        body.addProperty("parentSKU", parent.get("ID").getAsString());
        int limit = request.query("limit") != null ? Integer.parseInt(request.query("limit")) : 5;
        body.addProperty("limit", limit);
        if (origin == null) {
            body.addProperty("count", 0);
            body.add("stores", new JsonArray());
            body.add("fulfilledItems", new JsonObject());
            body.addProperty("warningText", "No stores found near " + searchTerm);
            return Reply.ok(body);
        }
        List<JsonObject> nearest = new ArrayList<>();
        for (JsonElement element : shops) {
            JsonObject shop = element.getAsJsonObject().deepCopy();
            double miles = distance(origin, Double.parseDouble(shop.get("latitude").getAsString()),
                    Double.parseDouble(shop.get("longitude").getAsString()));
            shop.addProperty("distance", String.format(Locale.ROOT, "%.2f", miles));
            shop.addProperty("distanceUnits", "miles");
            shop.addProperty("fullFasciaName", "Stand-in " + shop.get("name").getAsString());
            StringBuilder address = new StringBuilder();
            for (String key : new String[] {"address1", "address2", "address3", "postcode"}) {
                if (shop.has(key) && !shop.get(key).getAsString().isEmpty()) {
                    address.append(address.length() > 0 ? ", " : "").append(shop.get(key).getAsString());
                }
            }
            shop.addProperty("address2", address.toString());
            nearest.add(shop);
        }
        nearest.sort(Comparator.comparingDouble(shop -> Double.parseDouble(shop.get("distance").getAsString())));
        nearest = nearest.subList(0, Math.min(limit, nearest.size()));
        JsonArray stores = new JsonArray();
        nearest.forEach(stores::add);
        JsonObject fulfilled = new JsonObject();
        for (JsonElement element : parent.getAsJsonArray("options")) {
            String sku = element.getAsJsonObject().get("SKU").getAsString();
            JsonArray perShop = new JsonArray();
            for (JsonObject shop : nearest) {
                String id = shop.get("ID").getAsString();
                int units = shopStock.get(store).get(sku).getOrDefault(id, 0);
                JsonObject row = new JsonObject();
                row.addProperty("storeID", shop.get("storeID").getAsString());
                row.addProperty("stockLevel", units == 0 ? "Out of stock" : units <= 2 ? "Low stock" : "In stock");
                row.addProperty("inStock", units > 0);
                perShop.add(row);
            }
            fulfilled.add(sku, perShop);
        }
        body.addProperty("count", stores.size());
        body.add("stores", stores);
        body.add("fulfilledItems", fulfilled);
        return Reply.ok(body);
    }

    /** Where a postcode lies: the shop with its outward code, else one in its area; else null. */
    private static double[] placePostcode(JsonArray shops, String postcode) {
        String code = postcode.toUpperCase(Locale.ROOT).replace(" ", "");
        if (code.length() < 2) {
            return null;
        }
        String outward = code.length() > 4 ? code.substring(0, code.length() - 3) : code;
        String area = outward.replaceAll("[0-9].*", "");
        JsonObject inArea = null;
        for (JsonElement element : shops) {
            JsonObject shop = element.getAsJsonObject();
            String shopCode = shop.get("postcode").getAsString().toUpperCase(Locale.ROOT).replace(" ", "");
            String shopOutward = shopCode.substring(0, shopCode.length() - 3);
            if (shopOutward.equals(outward)) {
                return new double[] {Double.parseDouble(shop.get("latitude").getAsString()), Double.parseDouble(shop.get("longitude").getAsString())};
            }
            if (inArea == null && !area.isEmpty() && shopOutward.replaceAll("[0-9].*", "").equals(area)) {
                inArea = shop;
            }
        }
        return inArea == null ? null : new double[] {Double.parseDouble(inArea.get("latitude").getAsString()),
                Double.parseDouble(inArea.get("longitude").getAsString())};
    }

    private static double distance(double[] from, double lat, double lon) {
        double dLat = Math.toRadians(lat - from[0]);
        double dLon = Math.toRadians(lon - from[1]);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(from[0]))
                * Math.cos(Math.toRadians(lat)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return EARTH_MILES * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
