/*
 * Builds a product list in stages: category and search matching give the matches, the selected
 * facets filter them, and then "sort" and the "from"/"max" window pick the page. Each facet's
 * counts are taken over the matches with that facet's own selection left out. ProductPageRoutes
 * builds its own instance of this class and also calls find and toProduct.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import server.StandInServer.Reply;
import server.StandInServer.Request;

/**
 * Stand-in backend routes of the product screens (part of the stand-in server, see StandInServer):
 * the product list (all products, a category, a keyword category, or a search by query or SKUs),
 * filtered by the facet values in the query (and by "brandname", the Brands tab's brand), sorted
 * by "sort" and paged by "from"/"max", with the
 * brand and category facets counted over the products the other facets leave; one product's detail
 * with its sizes and stock; and the brands A to Z of the catalogue. Seeded from catalogue.json
 * (shared with the cart routes).
 */
class ProductRoutes {
    /** The query keys that are not facet filters. */
    private static final List<String> NOT_FACETS = Arrays.asList("from", "max", "sort", "channel",
            "customerLoyalty", "query", "sku", "expand");
    /** Facet key -> display name; brand chips are the quick-refine facet. */
    private static final Map<String, String> FACETS = new LinkedHashMap<>();
    static {
        FACETS.put("brand", "Brand");
        FACETS.put("category", "Category");
    }
    private static final String[][] SORTS = {
            {"Recommended", ""}, {"Price low to high", "price-low-high"},
            {"Price high to low", "price-high-low"}, {"Name A to Z", "name"}};

    private final StandInServer server;
    private final String currency;
    private final List<JsonObject> products = new ArrayList<>();
    /** Category path -> the name a list of it is shown under. */
    private final JsonObject categoryNames;

    ProductRoutes(StandInServer server) {
        this.server = server;
        JsonObject catalogue = server.seed("catalogue.json").getAsJsonObject();
        currency = catalogue.get("currency").getAsString();
        categoryNames = catalogue.getAsJsonObject("categoryNames");
        for (JsonElement element : catalogue.getAsJsonArray("products")) {
            products.add(element.getAsJsonObject());
        }
    }

    void register() {
        server.route("GET", "/stores/{s}/products", request -> list(request, null));
        server.route("GET", "/stores/{s}/products/{id}", this::productOrList);
        server.route("GET", "/stores/{s}/products/category/{category}", request -> list(request, request.param("category")));
        server.route("GET", "/stores/{s}/brands", this::brands);
    }

    /** With "expand" the product's detail, else the list of category {id} ("search": by query/SKUs). */
    Reply productOrList(Request request) {
        String id = request.param("id");
        if (request.query("expand") != null) {
            JsonObject product = find(id.split("\\.")[0]);
            return product != null ? Reply.ok(toProduct(product))
                    : Reply.error(404, "Product " + id + " not found.");
        }
        return list(request, "search".equals(id) ? null : id);
    }

    JsonObject find(String parentSku) {
        for (JsonObject product : products) {
            if (product.get("ID").getAsString().equals(parentSku)) {
                return product;
            }
        }
        return null;
    }

    private Reply list(Request request, String category) {
        List<JsonObject> matches = new ArrayList<>();
        for (JsonObject product : products) {
            // a product without a category (the membership) is in no list
            if (product.getAsJsonArray("categories").size() > 0 && inCategory(product, category) && matchesSearch(product, request)) {
                matches.add(product);
            }
        }
        Map<String, List<String>> selected = selectedFacets(request);
        List<JsonObject> filtered = new ArrayList<>();
        for (JsonObject product : matches) {
            if (passes(product, selected, null)) {
                filtered.add(product);
            }
        }
        String sort = request.query("sort") != null ? request.query("sort") : "";
        sort(filtered, sort);

        int from = parseInt(request.query("from"), 0);
        int max = parseInt(request.query("max"), 24);
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(filtered.size(), from + max); i++) {
            page.add(toProduct(filtered.get(i)));
        }
        JsonObject result = new JsonObject();
        // the list's total, as the app reads "count" (FilterState's total count)
        result.addProperty("count", filtered.size());
        String named = category != null ? category : request.query("query") != null ? request.query("query") : "";
        result.addProperty("name", categoryNames.has(named) ? categoryNames.get(named).getAsString() : named);
        result.addProperty("path", category != null ? category : "");
        result.addProperty("start", from);
        result.addProperty("totalFound", filtered.size());
        result.addProperty("pageCount", max > 0 ? (filtered.size() + max - 1) / max : 1);
        result.add("products", page);
        JsonArray facets = new JsonArray();
        JsonArray selectedOut = new JsonArray();
        for (Map.Entry<String, String> facet : FACETS.entrySet()) {
            JsonObject group = facet(facet.getKey(), facet.getValue(), matches, selected, false);
            if (group.getAsJsonArray("values").size() > 0) {
                facets.add(group);
            }
            if (selected.containsKey(facet.getKey())) {
                selectedOut.add(facet(facet.getKey(), facet.getValue(), matches, selected, true));
            }
        }
        if (selected.containsKey("brandname")) {
            // the Brands tab's brand is applied like a facet, so it is echoed like one
            selectedOut.add(facet("brandname", "Brand", matches, selected, true));
        }
        result.add("facets", facets);
        result.add("selectedFacets", selectedOut);
        JsonObject sortOrder = new JsonObject();
        sortOrder.addProperty("key", "sort");
        JsonArray sortValues = new JsonArray();
        for (String[] option : SORTS) {
            JsonObject value = new JsonObject();
            value.addProperty("displayName", option[0]);
            value.addProperty("value", option[1]);
            value.addProperty("selected", option[1].equals(sort));
            sortValues.add(value);
        }
        sortOrder.add("values", sortValues);
        result.add("sortOrder", sortOrder);
        return Reply.ok(result);
    }

    private static boolean inCategory(JsonObject product, String category) {
        if (category == null) {
            return true;
        }
        for (JsonElement path : product.getAsJsonArray("categories")) {
            if (path.getAsString().equals(category) || path.getAsString().startsWith(category + "/")) {
                return true;
            }
        }
        return false;
    }

    /** "sku": a comma list of parent SKUs; "query": a category path or every word in name/brand. */
    private static boolean matchesSearch(JsonObject product, Request request) {
        if (request.query("sku") != null) {
            return Arrays.asList(request.query("sku").split(",")).contains(product.get("ID").getAsString());
        }
        String query = request.query("query");
        if (query == null || query.trim().isEmpty() || inCategory(product, query)) {
            return true;
        }
        String text = (product.get("name").getAsString() + " " + product.get("brand").getAsString()).toLowerCase(Locale.ROOT);
        for (String word : query.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (!text.contains(word)) {
                return false;
            }
        }
        return true;
    }

    private static Map<String, List<String>> selectedFacets(Request request) {
        Map<String, List<String>> selected = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : request.query.entrySet()) {
            // "brandname" (the Brands tab's filter) narrows by brand like "brand" but is no facet of its own
            if (!NOT_FACETS.contains(entry.getKey()) && (FACETS.containsKey(entry.getKey()) || entry.getKey().equals("brandname"))
                    && !entry.getValue().isEmpty()) {
                selected.put(entry.getKey(), Arrays.asList(entry.getValue().split(",")));
            }
        }
        return selected;
    }

    private static List<String> facetValues(JsonObject product, String key) {
        List<String> values = new ArrayList<>();
        if (key.equals("brand") || key.equals("brandname")) {
            values.add(product.get("brand").getAsString());
        } else {
            for (JsonElement path : product.getAsJsonArray("categories")) {
                values.add(path.getAsString().split("/")[0]);
            }
        }
        return values;
    }

    /** Whether the product has one of the chosen values of every facet (but the one skipped). */
    private static boolean passes(JsonObject product, Map<String, List<String>> selected, String skip) {
        for (Map.Entry<String, List<String>> facet : selected.entrySet()) {
            if (facet.getKey().equals(skip)) {
                continue;
            }
            boolean any = false;
            for (String value : facetValues(product, facet.getKey())) {
                any |= facet.getValue().contains(value);
            }
            if (!any) {
                return false;
            }
        }
        return true;
    }

    /** A facet with each value's count over the products the other facets leave. */
    private JsonObject facet(String key, String name, List<JsonObject> matches, Map<String, List<String>> selected, boolean onlySelected) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonObject product : matches) {
            if (passes(product, selected, key)) {
                for (String value : facetValues(product, key)) {
                    counts.merge(value, 1, Integer::sum);
                }
            }
        }
        List<String> chosen = new ArrayList<>(selected.getOrDefault(key, new ArrayList<>()));
        if (key.equals("brand")) {
            // the Brands tab's brand is a chosen brand value
            chosen.addAll(selected.getOrDefault("brandname", new ArrayList<>()));
        }
        JsonArray values = new JsonArray();
        for (Map.Entry<String, Integer> count : counts.entrySet()) {
            boolean isSelected = chosen.contains(count.getKey());
            if (onlySelected && !isSelected) {
                continue;
            }
            JsonObject value = new JsonObject();
            value.addProperty("displayName", key.equals("category") && categoryNames.has(count.getKey())
                    ? categoryNames.get(count.getKey()).getAsString() : count.getKey());
            value.addProperty("value", count.getKey());
            value.addProperty("count", String.valueOf(count.getValue()));
            value.addProperty("selected", isSelected);
            values.add(value);
        }
        JsonObject group = new JsonObject();
        group.addProperty("key", key);
        group.addProperty("displayName", name);
        group.addProperty("isExclusive", false);
        group.addProperty("quickRefine", key.equals("brand"));
        group.add("values", values);
        return group;
    }

    private static void sort(List<JsonObject> list, String sort) {
        Comparator<JsonObject> byPrice = Comparator.comparing(p -> new BigDecimal(p.get("price").getAsString()));
        if (sort.equals("price-low-high")) {
            list.sort(byPrice);
        } else if (sort.equals("price-high-low")) {
            list.sort(byPrice.reversed());
        } else if (sort.equals("name")) {
            list.sort(Comparator.comparing(p -> p.get("name").getAsString().toLowerCase(Locale.ROOT)));
        }
    }

    private static int parseInt(String text, int fallback) {
        try {
            return text != null ? Integer.parseInt(text) : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private JsonObject money(JsonElement amount) {
        if (amount == null || amount.isJsonNull()) {
            return null;
        }
        JsonObject money = new JsonObject();
        money.addProperty("amount", amount.getAsString());
        money.addProperty("currency", currency);
        return money;
    }

    /** The catalogue entry in the store API's product form, with its sizes and their stock. */
    JsonObject toProduct(JsonObject source) {
        JsonObject product = new JsonObject();
        String sku = source.get("ID").getAsString();
        product.addProperty("SKU", sku);
        product.addProperty("name", source.get("name").getAsString());
        product.addProperty("brandName", source.get("brand").getAsString());
        product.add("price", money(source.get("price")));
        JsonObject previous = money(source.get("previousPrice"));
        product.add("previousPrice", previous);
        product.addProperty("isDiscounted", previous != null);
        product.addProperty("URL", server.getAddress() + "/product/" + sku);
        JsonObject image = new JsonObject();
        image.addProperty("ID", sku);
        image.addProperty("originalURL", source.get("image").getAsString());
        JsonObject resizing = new JsonObject();
        resizing.addProperty("href", source.get("image").getAsString() + "?v=1{&size*}");
        resizing.add("originalURL", source.get("image"));
        JsonObject properties = new JsonObject();
        properties.addProperty("width", "size/w");
        properties.addProperty("height", "size/h");
        resizing.add("properties", properties);
        image.add("resizingService", resizing);
        product.add("resizedMainImage", image);
        JsonArray images = new JsonArray();
        images.add(image);
        product.add("resizedImages", images);
        JsonArray categories = new JsonArray();
        for (JsonElement path : source.getAsJsonArray("categories")) {
            JsonObject category = new JsonObject();
            category.add("path", path);
            categories.add(category);
        }
        product.add("categories", categories);
        JsonArray options = new JsonArray();
        for (JsonElement element : source.getAsJsonArray("options")) {
            JsonObject option = element.getAsJsonObject();
            JsonObject optionProduct = new JsonObject();
            optionProduct.add("SKU", option.get("SKU"));
            optionProduct.addProperty("stockStatus", option.get("stock").getAsInt() > 0 ? "IN STOCK" : "OUT OF STOCK");
            JsonObject sortedOption = new JsonObject();
            sortedOption.add("name", option.get("size"));
            sortedOption.add("product", optionProduct);
            options.add(sortedOption);
        }
        product.add("sortedOptions", options);
        return product;
    }

    /** The brands A to Z that have products in the catalogue, each with its filter value. */
    private Reply brands(Request request) {
        java.util.TreeSet<String> names = new java.util.TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        for (JsonObject product : products) {
            names.add(product.get("brand").getAsString());
        }
        JsonArray brands = new JsonArray();
        for (String name : names) {
            JsonObject brand = new JsonObject();
            brand.addProperty("ID", name.toLowerCase(Locale.ROOT).replace(' ', '-'));
            brand.addProperty("name", name);
            JsonObject filters = new JsonObject();
            filters.addProperty("brandname", name);
            brand.add("filters", filters);
            brands.add(brand);
        }
        JsonObject result = new JsonObject();
        result.add("brands", brands);
        result.addProperty("pageCount", brands.size() > 0 ? 1 : 0);
        result.addProperty("start", 0);
        result.addProperty("totalFound", brands.size());
        return Reply.ok(result);
    }
}
