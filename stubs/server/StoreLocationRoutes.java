/*
 * Loads the seed once at construction and answers from that in-memory object, never changing it,
 * because each returned shop is a deep copy reshaped by shape. The list handler filters first and
 * then pages, so "count" is the number of matches while "stores" holds only the slice from
 * "start"; for example, 5 matches with from=2 and max=2 give rows 2 and 3.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

import server.StandInServer.Reply;
import server.StandInServer.Request;

/**
 * Stand-in backend routes for store locations (part of the stand-in server, see StandInServer):
 * all of a store's shops (paged with from/max), the shops whose name, town or postcode hold a
 * query, and one shop by ID. summary=true leaves the opening hours out of list rows;
 * titlecase=country writes country names in title case. Seeded from storelocations.json.
 */
class StoreLocationRoutes {
    private static final String[] DAYS = {"openMon", "openTues", "openWed", "openThurs", "openFri", "openSat", "openSun"};

    private final StandInServer server;
    private final JsonObject locations;

    StoreLocationRoutes(StandInServer server) {
        this.server = server;
        locations = server.seed("storelocations.json").getAsJsonObject();
    }

    void register() {
        server.route("GET", "/stores/{s}/storelocations", this::list);
        server.route("GET", "/stores/{s}/storelocations/{id}", this::one);
    }

    private Reply list(Request request) {
        if (!locations.has(request.param("s"))) {
            return Reply.error(404, "Store " + request.param("s") + " not found.");
        }
        String query = request.query("query");
        boolean summary = "true".equals(request.query("summary"));
        JsonArray found = new JsonArray();
        for (JsonElement element : locations.getAsJsonArray(request.param("s"))) {
            JsonObject shop = element.getAsJsonObject();
            if (query == null || matches(shop, query.trim().toLowerCase(Locale.ROOT))) {
                found.add(shape(shop, summary, "country".equals(request.query("titlecase"))));
            }
        }
        int from = request.query("from") != null ? Integer.parseInt(request.query("from")) : 0;
        int max = request.query("max") != null ? Integer.parseInt(request.query("max")) : found.size();
        JsonArray page = new JsonArray();
        for (int i = from; i < found.size() && i < from + max; i++) {
            page.add(found.get(i));
        }
        JsonObject body = new JsonObject();
        body.addProperty("count", found.size());
        body.addProperty("start", from);
        body.add("stores", page);
        return Reply.ok(body);
    }

    private Reply one(Request request) {
        if (locations.has(request.param("s"))) {
            for (JsonElement element : locations.getAsJsonArray(request.param("s"))) {
                if (element.getAsJsonObject().get("ID").getAsString().equals(request.param("id"))) {
                    return Reply.ok(shape(element.getAsJsonObject(), false, false));
                }
            }
        }
        return Reply.error(404, "Store location " + request.param("id") + " not found.");
    }

    private static boolean matches(JsonObject shop, String query) {
        for (String key : new String[] {"name", "address1", "address3", "postcode"}) {
            if (shop.has(key) && shop.get(key).getAsString().toLowerCase(Locale.ROOT).contains(query)) {
                return true;
            }
        }
        return false;
    }

    /** The shop as sent: distance unset (the app works it out), hours left out for a summary. */
    private static JsonObject shape(JsonObject shop, boolean summary, boolean titleCaseCountry) {
        JsonObject out = shop.deepCopy();
        if (summary) {
            for (String day : DAYS) {
                out.remove(day);
            }
        }
        if (titleCaseCountry && out.has("country")) {
            StringBuilder country = new StringBuilder();
            for (String word : out.get("country").getAsString().toLowerCase(Locale.ROOT).split(" ")) {
                if (!word.isEmpty()) {
                    country.append(country.length() > 0 ? " " : "").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
                }
            }
            out.addProperty("country", country.toString());
        }
        out.addProperty("distance", 0);
        out.addProperty("distanceUnits", "miles");
        return out;
    }
}
