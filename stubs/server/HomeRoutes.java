package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import server.StandInServer.Reply;
import server.StandInServer.Request;

/**
 * Stand-in decision engine (part of the stand-in server, see StandInServer): POST
 * /rendavo/decide/{account} with a TrackingPayload. For each page view of a banner page it
 * answers one CAROUSEL action per three-banner carousel seeded in decisions.json for the
 * payload's channel, with the order rotated by how many banner pages that device has viewed, so
 * each visit leads with another banner. Other events get an empty action list.
 */
class HomeRoutes {
    private final StandInServer server;
    private final JsonObject carousels;
    private final Map<String, Integer> pageViews = new HashMap<>();

    HomeRoutes(StandInServer server) {
        this.server = server;
        carousels = server.seed("decisions.json").getAsJsonObject();
    }

    void register() {
        server.route("POST", "/rendavo/decide/{account}", this::decide);
    }

    private synchronized Reply decide(Request request) {
        JsonObject payload = JsonParser.parseString(request.body).getAsJsonObject();
        String channel = payload.has("channel") && !payload.get("channel").isJsonNull() ? payload.get("channel").getAsString() : "";
        String device = payload.has("deviceId") && !payload.get("deviceId").isJsonNull() ? payload.get("deviceId").getAsString() : "";
        boolean bannerPage = false;
        String requestId = null;
        for (JsonElement element : payload.getAsJsonArray("events")) {
            JsonObject event = element.getAsJsonObject();
            if ("rendavo:context:PageView".equals(optString(event, "eventType")) && "banner".equals(optString(event, "pageType"))) {
                bannerPage = true;
            }
            if ("rendavo:decision:DecisionRequest".equals(optString(event, "eventType"))) {
                requestId = optString(event, "requestId");
            }
        }
        JsonArray actions = new JsonArray();
        if (bannerPage && carousels.has(channel)) {
            int views = pageViews.merge(device, 1, Integer::sum);
            int actionId = 1;
            for (JsonElement name : carousels.getAsJsonArray(channel)) {
                JsonArray order = new JsonArray();
                for (int i = 0; i < 3; i++) {
                    order.add((views - 1 + i) % 3 + 1);
                }
                JsonObject json = new JsonObject();
                json.add("name", name);
                json.add("order", order);
                json.addProperty("type", "CAROUSEL");
                JsonObject action = new JsonObject();
                action.addProperty("actionId", actionId++);
                action.addProperty("actionType", "json");
                action.addProperty("isControl", false);
                action.add("impressionReporting", new JsonArray());
                action.add("json", json);
                actions.add(action);
            }
        }
        JsonObject response = new JsonObject();
        response.addProperty("requestId", requestId);
        response.add("actions", actions);
        JsonArray responses = new JsonArray();
        responses.add(response);
        JsonObject data = new JsonObject();
        data.add("responses", responses);
        JsonObject meta = new JsonObject();
        meta.addProperty("code", 200);
        meta.addProperty("rendavoId", device);
        JsonObject envelope = new JsonObject();
        envelope.add("data", data);
        envelope.add("meta", meta);
        return Reply.ok(envelope);
    }

    private static String optString(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : null;
    }
}
