/*
 * Seeds an in-memory inbox keyed by message_id, in seed order, plus the stories and wall settings
 * from social.json, then binds each handler to its path with register. The inbox handlers and the
 * newsletter handler are synchronized, so reads, read-marks and deletes on the shared map do not
 * interleave. A sign-up is matched against the subscriber set in lower case, so a second address
 * differing only in case gets 409. Stories and wall posts are built on each request from the index
 * range of the requested page. Authors, networks and navigations are reused in turn, by index
 * modulo their list size.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import server.StandInServer.Reply;
import server.StandInServer.Request;

/**
 * Stand-in routes for the social screens (part of the stand-in server, see StandInServer): the message
 * centre's device API (the user's inbox, mark read, delete), the newsletter sign-up, the my-styles
 * stories (paged with from/max) and the social wall's chapters (paged by page number). Seeded from
 * social.json; inbox changes and sign-ups are kept in memory.
 */
class SocialRoutes {
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    private final StandInServer server;
    private final Map<String, JsonObject> inbox = new LinkedHashMap<>();
    private final Set<String> subscribers = new LinkedHashSet<>();
    private final JsonObject stories;
    private final JsonObject wall;

    SocialRoutes(StandInServer server) {
        this.server = server;
        JsonObject seed = server.seed("social.json").getAsJsonObject();
        for (JsonElement message : seed.getAsJsonArray("inbox")) {
            inbox.put(message.getAsJsonObject().get("message_id").getAsString(), message.getAsJsonObject());
        }
        stories = seed.getAsJsonObject("stories");
        wall = seed.getAsJsonObject("wall");
    }

    void register() {
        server.route("GET", "/airship/api/user/messages", this::messages);
        server.route("POST", "/airship/api/user/messages/unread", this::markRead);
        server.route("POST", "/airship/api/user/messages/delete", this::delete);
        // the app's old transport sends its "put" as POST
        server.route("PUT", "/stores/{s}/customers/newsletter", this::newsletter);
        server.route("POST", "/stores/{s}/customers/newsletter", this::newsletter);
        server.route("GET", "/api/campaigns/{c}/stories/{story}", this::stories);
        server.route("GET", "/social/{campaign}/chapters", this::chapters);
    }

    private synchronized Reply messages(Request request) {
        JsonArray list = new JsonArray();
        inbox.values().forEach(list::add);
        JsonObject reply = new JsonObject();
        reply.add("messages", list);
        return Reply.ok(reply);
    }

    /** Body {"mark_as_read":[ids]}: those messages are no longer unread. */
    private synchronized Reply markRead(Request request) {
        for (JsonElement id : JsonParser.parseString(request.body).getAsJsonObject().getAsJsonArray("mark_as_read")) {
            JsonObject message = inbox.get(id.getAsString());
            if (message != null) {
                message.addProperty("unread", false);
            }
        }
        return Reply.ok(new JsonObject());
    }

    /** Body {"delete":[ids]}: those messages leave the inbox. */
    private synchronized Reply delete(Request request) {
        for (JsonElement id : JsonParser.parseString(request.body).getAsJsonObject().getAsJsonArray("delete")) {
            inbox.remove(id.getAsString());
        }
        return Reply.ok(new JsonObject());
    }

    /** Body {"email":...}: 400 for a malformed address, 409 when already signed up. */
    private synchronized Reply newsletter(Request request) {
        JsonElement email = JsonParser.parseString(request.body).getAsJsonObject().get("email");
        if (email == null || !EMAIL.matcher(email.getAsString()).matches()) {
            return Reply.error(400, "Please enter a valid email address.");
        }
        if (!subscribers.add(email.getAsString().toLowerCase())) {
            return Reply.error(409, "This email address is already signed up.");
        }
        JsonObject reply = new JsonObject();
        reply.add("email", email);
        reply.addProperty("subscribed", true);
        return Reply.ok(reply);
    }

    /** The style photos from "from", at most "max" of them. */
    private Reply stories(Request request) {
        int count = stories.get("count").getAsInt();
        int from = intQuery(request, "from", 0);
        int max = intQuery(request, "max", 50);
        JsonArray authors = stories.getAsJsonArray("authors");
        JsonArray chapters = new JsonArray();
        for (int i = from; i < Math.min(count, from + max); i++) {
            chapters.add(chapter("story", stories.get("imageBase").getAsString() + i + ".jpg",
                    authors.get(i % authors.size()).getAsString(), null));
        }
        JsonObject reply = new JsonObject();
        reply.add("chapters", chapters);
        reply.addProperty("total", count);
        return Reply.ok(reply);
    }

    /** One page (query "page", from 1) of the wall's posts, and whether more follow. */
    private Reply chapters(Request request) {
        int count = wall.get("count").getAsInt();
        int pageSize = wall.get("pageSize").getAsInt();
        int page = Math.max(1, intQuery(request, "page", 1));
        JsonArray authors = wall.getAsJsonArray("authors");
        JsonArray networks = wall.getAsJsonArray("networks");
        JsonArray navigations = wall.getAsJsonArray("navigations");
        JsonArray chapters = new JsonArray();
        for (int i = (page - 1) * pageSize; i < Math.min(count, page * pageSize); i++) {
            chapters.add(chapter(networks.get(i % networks.size()).getAsString(),
                    wall.get("imageBase").getAsString() + i + ".jpg", authors.get(i % authors.size()).getAsString(),
                    navigations.get(i % navigations.size()).getAsJsonObject()));
        }
        JsonObject reply = new JsonObject();
        reply.add("chapters", chapters);
        reply.addProperty("page", page);
        reply.addProperty("moreArticles", page * pageSize < count);
        return Reply.ok(reply);
    }

    private static JsonObject chapter(String viewType, String imageUrl, String author, JsonObject navigation) {
        JsonObject image = new JsonObject();
        image.addProperty("resizedImageURL", imageUrl);
        JsonArray images = new JsonArray();
        images.add(image);
        JsonObject chapter = new JsonObject();
        chapter.addProperty("viewType", viewType);
        chapter.add("images", images);
        chapter.addProperty("author", author);
        chapter.add("navigation", navigation);
        return chapter;
    }

    private static int intQuery(Request request, String name, int fallback) {
        String value = request.query(name);
        return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
    }
}
