package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import server.StandInServer.Reply;
import server.StandInServer.Request;

/**
 * Stand-in routes for the campaign and the my-styles terms (part of the stand-in server, see
 * StandInServer): the campaign's app data, its entries (paged with from/max, searched with q,
 * filtered by talent and location, sorted by date, votes or name; added (the age from the date
 * of birth sent), fetched, deleted by their owner), image upload (a base64 PNG body; its size
 * read from the PNG header) and votes (one per device and entry, only while the entry is
 * active). Seeded from campaign.json and kept in memory. The app's old transport sends its "put"
 * as POST, so those routes take both.
 */
class CampaignRoutes {
    private final StandInServer server;
    private final JsonObject app;
    private final Map<String, JsonObject> entries = new LinkedHashMap<>();
    private final Map<String, Set<String>> voters = new LinkedHashMap<>();
    private final Set<String> imageIds = new HashSet<>();
    private int nextId = 1;
    private int created;

    CampaignRoutes(StandInServer server) {
        this.server = server;
        JsonObject seed = server.seed("campaign.json").getAsJsonObject();
        app = seed.getAsJsonObject("app");
        for (JsonElement entry : seed.getAsJsonArray("entries")) {
            JsonObject e = entry.getAsJsonObject();
            entries.put(e.get("ID").getAsString(), e);
            created = Math.max(created, e.get("created").getAsInt());
        }
    }

    void register() {
        server.route("GET", "/api/campaigns/{c}/app", request -> Reply.ok(app));
        server.route("GET", "/api/campaigns/{c}/entries", this::list);
        server.route("GET", "/api/campaigns/{c}/entries/{id}", this::entry);
        server.route("DELETE", "/api/campaigns/{c}/entries/{id}", this::delete);
        for (String method : new String[]{"PUT", "POST"}) {
            server.route(method, "/api/campaigns/{c}/entries", this::add);
            server.route(method, "/api/campaigns/{c}/images", this::upload);
            server.route(method, "/api/campaigns/{c}/entries/{id}/votes", this::vote);
        }
    }

    /** Matching entries from "from", at most "max"; with showMetaData=1 wrapped with the total. */
    private synchronized Reply list(Request request) {
        String q = lower(request.query("q"));
        String talent = lower(request.query("talent"));
        String location = request.query("location");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject entry : entries.values()) {
            if ((q == null || lower(entry.get("name").getAsString()).contains(q)
                    || lower(entry.get("description").getAsString()).contains(q))
                    && (talent == null || talent.equals(lower(entry.get("talent").getAsString())))
                    && (location == null || location.isEmpty() || location.equals(entry.get("location").getAsString()))) {
                found.add(entry);
            }
        }
        Comparator<JsonObject> order = Comparator.comparingInt(e -> e.get("created").getAsInt());
        if ("votes".equals(request.query("sort"))) {
            order = Comparator.comparingInt(e -> e.get("voteCount").getAsInt());
        } else if ("name".equals(request.query("sort"))) {
            order = Comparator.comparing(e -> lower(e.get("name").getAsString()));
        }
        // newest first unless asked otherwise
        if (request.query("sort") == null || "desc".equals(request.query("order"))) {
            order = order.reversed();
        }
        found.sort(order);
        int from = intQuery(request, "from", 0);
        int max = intQuery(request, "max", 20);
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(found.size(), from + max); i++) {
            page.add(found.get(i));
        }
        if (!"1".equals(request.query("showMetaData"))) {
            return Reply.ok(page);
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("total", found.size());
        meta.addProperty("from", from);
        meta.addProperty("max", max);
        JsonObject reply = new JsonObject();
        reply.add("meta", meta);
        reply.add("entries", page);
        return Reply.ok(reply);
    }

    private synchronized Reply entry(Request request) {
        JsonObject entry = entries.get(request.param("id"));
        return entry != null ? Reply.ok(entry) : Reply.error(404, "Entry " + request.param("id") + " not found.");
    }

    /** Only the entrant (the FBID the entry was sent with) may delete it. */
    private synchronized Reply delete(Request request) {
        JsonObject entry = entries.get(request.param("id"));
        if (entry == null) {
            return Reply.error(404, "Entry " + request.param("id") + " not found.");
        }
        if (!entry.get("FBID").getAsString().equals(request.query("FBID"))) {
            return Reply.error(403, "Only the entrant can delete this entry.");
        }
        entries.remove(request.param("id"));
        return Reply.ok(new JsonObject());
    }

    /** A new entry needs this campaign's subcampaign, a name, an email and an uploaded image. */
    private synchronized Reply add(Request request) {
        JsonObject body = JsonParser.parseString(request.body).getAsJsonObject();
        String subcampaign = app.getAsJsonArray("subcampaigns").get(0).getAsJsonObject().get("ID").getAsString();
        if (!body.has("subcampaignID") || !subcampaign.equals(body.get("subcampaignID").getAsString())) {
            return Reply.error(400, "Unknown subcampaign.");
        }
        if (blank(body, "name") || blank(body, "emailAddress")) {
            return Reply.error(400, "Name and email address are required.");
        }
        JsonArray images = new JsonArray();
        if (body.has("images") && body.get("images").isJsonArray()) {
            for (JsonElement image : body.getAsJsonArray("images")) {
                String id = image.getAsJsonObject().get("ID").getAsString();
                if (!imageIds.contains(id)) {
                    return Reply.error(400, "Image " + id + " was not uploaded.");
                }
                JsonObject stored = new JsonObject();
                stored.addProperty("ID", id);
                stored.addProperty("resizedImageURL", server.getAddress() + "/images/campaign/" + id + ".png");
                images.add(stored);
            }
        }
        if (images.size() == 0) {
            return Reply.error(400, "At least one image is required.");
        }
        String id = "n" + nextId++;
        body.addProperty("ID", id);
        body.add("images", images);
        body.addProperty("voteCount", 0);
        body.addProperty("active", true);
        body.addProperty("created", ++created);
        if (!body.has("description")) {
            body.addProperty("description", body.has("longAnswer1") ? body.get("longAnswer1").getAsString() : "");
        }
        if (!body.has("age")) {
            body.addProperty("age", age(body));
        }
        entries.put(id, body);
        return Reply.ok(body);
    }

    /** The body is a base64 PNG; its width and height come from the PNG header. */
    private synchronized Reply upload(Request request) {
        byte[] png;
        try {
            png = Base64.getDecoder().decode(request.body.trim());
        } catch (IllegalArgumentException e) {
            return Reply.error(400, "The image is not base64.");
        }
        if (png.length < 24 || (png[1] != 'P' || png[2] != 'N' || png[3] != 'G')) {
            return Reply.error(400, "The image is not a PNG.");
        }
        int width = readInt(png, 16);
        int height = readInt(png, 20);
        String id = "img-n" + nextId++;
        imageIds.add(id);
        JsonObject reply = new JsonObject();
        reply.addProperty("ID", id);
        reply.addProperty("imageWidth", width);
        reply.addProperty("imageHeight", height);
        reply.addProperty("resizedImageURL", server.getAddress() + "/images/campaign/" + id + ".png");
        reply.addProperty("retinaImageURL", server.getAddress() + "/images/campaign/" + id + "@2x.png");
        return Reply.ok(reply);
    }

    /** One vote per device ("deviceID" in the body) and entry, only while the entry is active. */
    private synchronized Reply vote(Request request) {
        JsonObject entry = entries.get(request.param("id"));
        if (entry == null) {
            return Reply.error(404, "Entry " + request.param("id") + " not found.");
        }
        if (!entry.get("active").getAsBoolean()) {
            return Reply.error(403, "Voting for this entry has closed.");
        }
        JsonElement device = JsonParser.parseString(request.body).getAsJsonObject().get("deviceID");
        String voter = device == null || device.isJsonNull() ? "" : device.getAsString();
        if (!voters.computeIfAbsent(request.param("id"), k -> new HashSet<>()).add(voter)) {
            return Reply.error(409, "You have already voted for this entry.");
        }
        entry.addProperty("voteCount", entry.get("voteCount").getAsInt() + 1);
        return Reply.ok(entry);
    }

    private static int readInt(byte[] bytes, int at) {
        return ((bytes[at] & 0xff) << 24) | ((bytes[at + 1] & 0xff) << 16) | ((bytes[at + 2] & 0xff) << 8) | (bytes[at + 3] & 0xff);
    }

    /** Whole years from the entrant's "dob" (MM/dd/yyyy) to today; "" without a readable one. */
    private static String age(JsonObject body) {
        try {
            LocalDate dob = LocalDate.parse(body.get("dob").getAsString(), DateTimeFormatter.ofPattern("MM/dd/yyyy"));
            return String.valueOf(Period.between(dob, LocalDate.now()).getYears());
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static boolean blank(JsonObject body, String key) {
        return !body.has(key) || body.get(key).isJsonNull() || body.get(key).getAsString().trim().isEmpty();
    }

    private static String lower(String value) {
        return value == null || value.isEmpty() ? null : value.toLowerCase(Locale.ROOT);
    }

    private static int intQuery(Request request, String name, int fallback) {
        String value = request.query(name);
        return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
    }
}
