package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import server.StandInServer.Reply;
import server.StandInServer.Request;

/**
 * Stand-in backend routes the app's start calls (part of the stand-in server, see StandInServer):
 * the store's menu and banner sets, device configurations, the release check, content pages,
 * navigation pages and snippets. Seeded from stores.json, nav.json, deviceConfigurations.json,
 * pages.json, navigationpages.json and snippets.json; channel-bound entries (a "channels" list, or
 * a banner set's "clientID") are only given to their channel.
 */
class ContentRoutes {
    private final StandInServer server;
    private final JsonObject stores = new JsonObject();
    private final JsonObject nav;
    private final JsonObject deviceConfigurations;
    private final JsonObject pages;
    private final JsonObject navigationPages;
    private final JsonObject snippets;

    ContentRoutes(StandInServer server) {
        this.server = server;
        for (JsonElement store : server.seed("stores.json").getAsJsonObject().getAsJsonArray("stores")) {
            stores.add(store.getAsJsonObject().get("store").getAsString(), store);
        }
        nav = server.seed("nav.json").getAsJsonObject();
        deviceConfigurations = server.seed("deviceConfigurations.json").getAsJsonObject();
        pages = server.seed("pages.json").getAsJsonObject();
        navigationPages = server.seed("navigationpages.json").getAsJsonObject();
        snippets = server.seed("snippets.json").getAsJsonObject();
    }

    void register() {
        server.route("GET", "/stores/{s}/nav", this::nav);
        server.route("GET", "/stores/{s}/deviceConfigurations", this::deviceConfigurations);
        server.route("GET", "/stores/{s}/updates", this::updates);
        server.route("PUT", "/stores/{s}/updates", this::publishRelease);
        server.route("GET", "/stores/{s}/pages", this::pageList);
        server.route("GET", "/stores/{s}/pages/{id}", this::page);
        server.route("GET", "/stores/{s}/navigationpages/{id}", this::navigationPage);
        server.route("GET", "/stores/{s}/snippets/{channel}", this::snippets);
    }

    /** The store's record, or null when the server does not know it. */
    private JsonObject store(Request request) {
        JsonElement store = stores.get(request.param("s"));
        return store != null ? store.getAsJsonObject() : null;
    }

    private static Reply unknownStore(Request request) {
        return Reply.error(404, "Store " + request.param("s") + " not found.");
    }

    /** Menu, capabilities and splash content, with the banner sets of the asked channel only. */
    private Reply nav(Request request) {
        if (store(request) == null || !nav.has(request.param("s"))) {
            return unknownStore(request);
        }
        JsonObject source = nav.getAsJsonObject(request.param("s"));
        JsonObject appConfig = new JsonObject();
        for (String key : source.keySet()) {
            if (!key.equals("bannerSets")) {
                appConfig.add(key, source.get(key));
            }
        }
        appConfig.add("bannerSets", forChannel(source.getAsJsonArray("bannerSets"), request.query("channel")));
        return Reply.ok(appConfig);
    }

    /** The configurations meant for the channel, as a list of {ID, configuration}. */
    private Reply deviceConfigurations(Request request) {
        if (store(request) == null) {
            return unknownStore(request);
        }
        JsonArray result = new JsonArray();
        JsonArray configs = deviceConfigurations.has(request.param("s"))
                ? deviceConfigurations.getAsJsonArray(request.param("s")) : new JsonArray();
        for (JsonElement element : configs) {
            JsonObject config = element.getAsJsonObject();
            if (onChannel(config, request.query("channel"))) {
                JsonObject widget = new JsonObject();
                widget.add("ID", config.get("ID"));
                widget.add("configuration", config.get("configuration"));
                result.add(widget);
            }
        }
        return Reply.ok(result);
    }

    /**
     * The release of the platform named by "version": 403 "Store disabled." for a disabled store,
     * 404 when the platform has no release.
     */
    private Reply updates(Request request) {
        JsonObject store = store(request);
        if (store == null) {
            return unknownStore(request);
        }
        if (!store.get("enabled").getAsBoolean()) {
            return Reply.error(403, "Store disabled.");
        }
        String platform = request.query("version");
        JsonObject releases = store.getAsJsonObject("releases");
        if (platform == null || !releases.has(platform)) {
            return Reply.error(404, "No release for platform " + platform + ".");
        }
        JsonObject release = releases.getAsJsonObject(platform).deepCopy();
        release.addProperty("platform", platform);
        return Reply.ok(release);
    }

    /**
     * Publishes a release of the platform named by "version" (body {latestVersion, minimumVersion,
     * message}), e.g. a newer version that the next update check offers; it answers the release.
     */
    private Reply publishRelease(Request request) {
        JsonObject store = store(request);
        if (store == null) {
            return unknownStore(request);
        }
        String platform = request.query("version");
        if (platform == null) {
            return Reply.error(400, "No platform given.");
        }
        JsonObject release = com.google.gson.JsonParser.parseString(request.body).getAsJsonObject();
        if (!release.has("latestVersion")) {
            return Reply.error(400, "A release needs a latestVersion.");
        }
        store.getAsJsonObject("releases").add(platform, release);
        return updates(request);
    }

    /** {"pages":[{ID,pageType}]} of the pages the channel may see. */
    private Reply pageList(Request request) {
        if (store(request) == null) {
            return unknownStore(request);
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : storePages(request)) {
            JsonObject page = element.getAsJsonObject();
            if (onChannel(page, request.query("channel"))) {
                JsonObject info = new JsonObject();
                info.add("ID", page.get("ID"));
                info.add("pageType", page.get("pageType"));
                list.add(info);
            }
        }
        JsonObject result = new JsonObject();
        result.add("pages", list);
        return Reply.ok(result);
    }

    private Reply page(Request request) {
        if (store(request) == null) {
            return unknownStore(request);
        }
        for (JsonElement element : storePages(request)) {
            JsonObject page = element.getAsJsonObject();
            if (page.get("ID").getAsString().equals(request.param("id")) && onChannel(page, request.query("channel"))) {
                return Reply.ok(page);
            }
        }
        return Reply.error(404, "Page " + request.param("id") + " not found.");
    }

    /** The page's name, and its banner sets for "channelName" when expand=bannersets. */
    private Reply navigationPage(Request request) {
        if (store(request) == null) {
            return unknownStore(request);
        }
        JsonArray all = navigationPages.has(request.param("s"))
                ? navigationPages.getAsJsonArray(request.param("s")) : new JsonArray();
        for (JsonElement element : all) {
            JsonObject page = element.getAsJsonObject();
            if (page.get("ID").getAsString().equals(request.param("id"))) {
                JsonObject result = new JsonObject();
                result.add("ID", page.get("ID"));
                result.add("name", page.get("name"));
                if (expands(request, "bannersets")) {
                    result.add("bannerSets", forChannel(page.getAsJsonArray("bannerSets"), request.query("channelName")));
                }
                return Reply.ok(result);
            }
        }
        return Reply.error(404, "Navigation page " + request.param("id") + " not found.");
    }

    /** {"snippets":[{name, content}]} of the channel; the content only with expand=content. */
    private Reply snippets(Request request) {
        if (store(request) == null) {
            return unknownStore(request);
        }
        JsonObject byChannel = snippets.has(request.param("s")) ? snippets.getAsJsonObject(request.param("s")) : new JsonObject();
        JsonArray list = new JsonArray();
        if (byChannel.has(request.param("channel"))) {
            for (JsonElement element : byChannel.getAsJsonArray(request.param("channel"))) {
                JsonObject snippet = new JsonObject();
                snippet.add("name", element.getAsJsonObject().get("name"));
                if (expands(request, "content")) {
                    snippet.add("content", element.getAsJsonObject().get("content"));
                }
                list.add(snippet);
            }
        }
        JsonObject result = new JsonObject();
        result.add("snippets", list);
        return Reply.ok(result);
    }

    private JsonArray storePages(Request request) {
        return pages.has(request.param("s")) ? pages.getAsJsonArray(request.param("s")) : new JsonArray();
    }

    private static boolean expands(Request request, String part) {
        String expand = request.query("expand");
        if (expand != null) {
            for (String item : expand.split(",")) {
                if (item.trim().equalsIgnoreCase(part)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** An entry without a "channels" list is for every channel. */
    private static boolean onChannel(JsonObject entry, String channel) {
        if (!entry.has("channels")) {
            return true;
        }
        for (JsonElement c : entry.getAsJsonArray("channels")) {
            if (c.getAsString().equals(channel)) {
                return true;
            }
        }
        return false;
    }

    /** The banner sets whose clientID is the channel. */
    private static JsonArray forChannel(JsonArray bannerSets, String channel) {
        JsonArray result = new JsonArray();
        if (bannerSets != null) {
            for (JsonElement set : bannerSets) {
                JsonElement clientId = set.getAsJsonObject().get("clientID");
                if (clientId != null && clientId.getAsString().equals(channel)) {
                    result.add(set);
                }
            }
        }
        return result;
    }
}
