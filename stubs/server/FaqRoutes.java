package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import server.StandInServer.Reply;
import server.StandInServer.Request;

/**
 * Stand-in backend routes of the help pages (part of the stand-in server, see StandInServer): the
 * FAQ home list (each category with its articles; the FAQ service's paths are relative to the
 * store's base address /stores/{store}/), one category's articles, keyword search, and
 * article votes, kept per user (one vote per user and article; a new vote replaces the old one
 * and the article's up and down counts follow). Seeded from faq.json.
 */
class FaqRoutes {
    private final StandInServer server;
    private final List<JsonObject> categories = new ArrayList<>();
    private final List<JsonObject> articles = new ArrayList<>();
    /** user id, then article id, then "up" or "down". */
    private final Map<String, Map<String, String>> votes = new LinkedHashMap<>();

    FaqRoutes(StandInServer server) {
        this.server = server;
        JsonObject seed = server.seed("faq.json").getAsJsonObject();
        for (JsonElement category : seed.getAsJsonArray("categories")) {
            categories.add(category.getAsJsonObject());
        }
        for (JsonElement article : seed.getAsJsonArray("articles")) {
            articles.add(article.getAsJsonObject());
        }
        categories.sort((a, b) -> a.get("position").getAsInt() - b.get("position").getAsInt());
        articles.sort((a, b) -> a.get("position").getAsInt() - b.get("position").getAsInt());
    }

    void register() {
        server.route("GET", "/stores/{s}/faq/articles/home", this::home);
        server.route("GET", "/stores/{s}/faq/articles/category/slug/{slug}", this::category);
        server.route("GET", "/stores/{s}/faq/search", this::search);
        server.route("POST", "/stores/{s}/faq/articles/{id}/vote", this::vote);
        server.route("GET", "/stores/{s}/faq/votes/user/{customerId}", this::userVotes);
    }

    /** An article as the app reads it, with its categories in full and its vote counts. */
    private synchronized JsonObject articleJson(JsonObject article) {
        JsonObject json = new JsonObject();
        for (String key : new String[]{"ID", "slug", "title", "body", "position", "keywords"}) {
            json.add(key, article.get(key));
        }
        json.addProperty("locale", "en-GB");
        json.addProperty("outdated", false);
        json.addProperty("views", 0);
        int up = 0;
        int down = 0;
        for (Map<String, String> userVotes : votes.values()) {
            String vote = userVotes.get(article.get("ID").getAsString());
            if ("up".equalsIgnoreCase(vote)) {
                up++;
            } else if ("down".equalsIgnoreCase(vote)) {
                down++;
            }
        }
        json.addProperty("voteUpCount", up);
        json.addProperty("voteDownCount", down);
        JsonArray categoryList = new JsonArray();
        for (JsonElement id : article.getAsJsonArray("categories")) {
            JsonObject category = categoryById(id.getAsString());
            if (category != null) {
                categoryList.add(category);
            }
        }
        json.add("categories", categoryList);
        json.addProperty("voted", "NONE");
        return json;
    }

    private JsonObject categoryById(String id) {
        for (JsonObject category : categories) {
            if (category.get("ID").getAsString().equals(id)) {
                return category;
            }
        }
        return null;
    }

    private JsonArray articlesOf(JsonObject category) {
        JsonArray list = new JsonArray();
        for (JsonObject article : articles) {
            for (JsonElement id : article.getAsJsonArray("categories")) {
                if (id.getAsString().equals(category.get("ID").getAsString())) {
                    list.add(articleJson(article));
                }
            }
        }
        return list;
    }

    /** Every category in order, each with its articles. */
    private Reply home(Request request) {
        JsonArray list = new JsonArray();
        for (JsonObject category : categories) {
            JsonObject entry = new JsonObject();
            entry.add("category", category);
            entry.add("articles", articlesOf(category));
            list.add(entry);
        }
        return Reply.ok(list);
    }

    /** The category named in the path (by its slug or its ID) with its articles. */
    private Reply category(Request request) {
        String key = request.param("slug");
        for (JsonObject category : categories) {
            if (category.get("slug").getAsString().equals(key) || category.get("ID").getAsString().equals(key)) {
                JsonObject json = new JsonObject();
                json.add("articles", articlesOf(category));
                JsonArray categoryList = new JsonArray();
                categoryList.add(category);
                json.add("category", categoryList);
                return Reply.ok(json);
            }
        }
        return Reply.error(404, "Category " + key + " not found.");
    }

    /** The articles whose title, body or keywords hold every word of the query (any case). */
    private Reply search(Request request) {
        String keywords = request.query("keywords") == null ? "" : request.query("keywords").toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        for (JsonObject article : articles) {
            String text = (article.get("title").getAsString() + " " + article.get("body").getAsString() + " "
                    + article.get("keywords").toString()).toLowerCase(Locale.ROOT);
            boolean all = !keywords.trim().isEmpty();
            for (String word : keywords.trim().split("\\s+")) {
                all &= text.contains(word);
            }
            if (all) {
                found.add(articleJson(article));
            }
        }
        return Reply.ok(found);
    }

    /** Records the user's vote on the article: 201 with the vote, 400 for a bad vote type. */
    private Reply vote(Request request) {
        JsonObject body = StandInServer.GSON.fromJson(request.body, JsonObject.class);
        String articleId = request.param("id");
        boolean known = false;
        for (JsonObject article : articles) {
            known |= article.get("ID").getAsString().equals(articleId);
        }
        if (!known) {
            return Reply.error(404, "Article " + articleId + " not found.");
        }
        String voteType = body.has("voteType") ? body.get("voteType").getAsString() : "";
        if (!voteType.equalsIgnoreCase("up") && !voteType.equalsIgnoreCase("down")) {
            return Reply.error(400, "Vote type must be up or down.");
        }
        String user = body.get("customerID").getAsString();
        synchronized (this) {
            votes.computeIfAbsent(user, u -> new LinkedHashMap<>()).put(articleId, voteType.toLowerCase(Locale.ROOT));
        }
        body.addProperty("articleId", articleId);
        return new Reply(201, body);
    }

    /** The user's votes. */
    private synchronized Reply userVotes(Request request) {
        JsonArray list = new JsonArray();
        Map<String, String> userVotes = votes.get(request.param("customerId"));
        if (userVotes != null) {
            for (Map.Entry<String, String> vote : userVotes.entrySet()) {
                JsonObject json = new JsonObject();
                String id = request.param("customerId") + "-" + vote.getKey();
                json.addProperty("ID", id);
                json.addProperty("id", id);
                json.addProperty("articleId", vote.getKey());
                json.addProperty("userId", request.param("customerId"));
                json.addProperty("voteType", vote.getValue());
                list.add(json);
            }
        }
        return Reply.ok(list);
    }
}
