/*
 * Answers the product page's hosts from productpage.json, layered on a ProductRoutes catalogue
 * that this class builds for itself. A product GET with "expand" gives a detail built from the
 * catalogue entry plus that SKU's page fields; any other product GET is passed to the catalogue's
 * list. Visit counts live in one in-memory map keyed by product id. Product and category visits
 * raise these counts, while basket visits only read them.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import server.StandInServer.Reply;
import server.StandInServer.Request;

/**
 * Stand-in for the product page's hosts: the store API's expanded product (variations,
 * information blocks, customisations, videos, rating from the reviews), its image spin set and
 * reviews, the Caldetor media host (customer photos filtered by product and limited) and the
 * TaggStar host (product, category and basket visits: social proof counted from the views
 * received for each product). Seeded from
 * productpage.json on top of the catalogue of ProductRoutes.
 */
class ProductPageRoutes {

    private final StandInServer server;
    private final ProductRoutes catalogue;
    private final JsonObject pages;
    private final Map<String, Integer> visits = new HashMap<>();

    ProductPageRoutes(StandInServer server) {
        this.server = server;
        this.catalogue = new ProductRoutes(server);
        this.pages = server.seed("productpage.json").getAsJsonObject().getAsJsonObject("products");
    }

    void register() {
        server.route("GET", "/stores/{s}/products/{id}", request -> request.query("expand") != null
                ? detail(request.param("id").split("\\.")[0]) : catalogue.productOrList(request));
        server.route("GET", "/stores/{s}/products/{id}/imageSpinSet", this::spinSet);
        server.route("GET", "/stores/{s}/products/{id}/reviews", this::reviews);
        server.route("GET", "/v1/media/{account}", this::media);
        server.route("POST", "/api/v2/key/{key}/product/visit", this::productVisit);
        server.route("POST", "/api/v2/key/{key}/category/visit", this::categoryVisit);
        server.route("POST", "/api/v2/key/{key}/basket/visit", this::basketVisit);
    }

    private JsonObject page(String sku) {
        return pages.has(sku) ? pages.getAsJsonObject(sku) : new JsonObject();
    }

    private Reply detail(String sku) {
        JsonObject source = catalogue.find(sku);
        if (source == null) {
            return Reply.error(404, "Product " + sku + " not found.");
        }
        JsonObject product = catalogue.toProduct(source);
        JsonObject page = page(sku);
        // Detail images in the resizing form the product page's URL builder reads.
        JsonObject image = image(sku, source.get("image").getAsString());
        product.add("resizedMainImage", image);
        JsonArray images = new JsonArray();
        images.add(image);
        product.add("resizedImages", images);
        for (String key : new String[]{"colour", "fabric", "sizeGroup", "informationBlocks", "customisationSets"}) {
            if (page.has(key)) {
                product.add(key, page.get(key));
            }
        }
        for (String key : new String[]{"shortDescription", "longDescription"}) {
            String html = page.has(key) ? page.get(key).getAsString() : "";
            product.addProperty(key, html);
            product.addProperty(key + "HTML", html);
        }
        product.addProperty("stockCheckerAvailable", page.has("stockCheckerAvailable") && page.get("stockCheckerAvailable").getAsBoolean());
        product.addProperty("hasPriceRange", false);
        product.addProperty("isVisible", true);
        product.addProperty("hasImageSpinSet", page.has("spinFrames"));
        product.addProperty("hasVideos", page.has("video"));
        JsonArray videos = new JsonArray();
        if (page.has("video")) {
            JsonObject video = new JsonObject();
            video.add("URI", page.get("video"));
            video.addProperty("profile", "mp4_480p");
            videos.add(video);
        }
        product.add("videos", videos);
        JsonArray messages = new JsonArray();
        if (page.has("productMessages")) {
            for (JsonElement text : page.getAsJsonArray("productMessages")) {
                JsonObject message = new JsonObject();
                message.add("text", text);
                messages.add(message);
            }
        }
        product.add("productMessages", messages);
        // The rating is the mean of the product's reviews, rounded to a whole star.
        JsonArray reviews = page.has("reviews") ? page.getAsJsonArray("reviews") : new JsonArray();
        if (reviews.size() > 0) {
            double sum = 0;
            for (JsonElement review : reviews) {
                sum += review.getAsJsonObject().get("rating").getAsInt();
            }
            JsonObject rating = new JsonObject();
            rating.addProperty("roundedValue", Math.round(sum / reviews.size()));
            product.add("rating", rating);
        }
        // Colour variants: every catalogue product of the same colour group, this one included.
        if (page.has("colourGroup")) {
            JsonArray colours = new JsonArray();
            for (Map.Entry<String, JsonElement> entry : pages.entrySet()) {
                JsonObject other = entry.getValue().getAsJsonObject();
                JsonObject otherSource = catalogue.find(entry.getKey());
                if (otherSource != null && page.get("colourGroup").equals(other.get("colourGroup"))) {
                    JsonObject variant = new JsonObject();
                    variant.addProperty("SKU", entry.getKey());
                    variant.add("name", otherSource.get("name"));
                    variant.add("colourDescription", other.get("colour"));
                    variant.add("resizedMainImage", image(entry.getKey(), otherSource.get("image").getAsString()));
                    colours.add(variant);
                }
            }
            JsonObject variations = new JsonObject();
            variations.add("COLOUR", colours);
            product.add("variations", variations);
        }
        return Reply.ok(product);
    }

    /** An image whose resizing href takes "&w=..&h=.." (href "URL{&size*}", properties "size/w", "size/h"). */
    private static JsonObject image(String id, String url) {
        JsonObject image = new JsonObject();
        image.addProperty("ID", id);
        image.addProperty("originalURL", url);
        JsonObject resizing = new JsonObject();
        resizing.addProperty("href", url + (url.contains("?") ? "" : "?v=1") + "{&size*}");
        resizing.addProperty("originalURL", url);
        JsonObject properties = new JsonObject();
        properties.addProperty("width", "size/w");
        properties.addProperty("height", "size/h");
        resizing.add("properties", properties);
        image.add("resizingService", resizing);
        return image;
    }

    /** The spin set: spinFrames frames of the product image, frame n as "?frame=n". */
    private Reply spinSet(Request request) {
        String sku = request.param("id").split("\\.")[0];
        JsonObject source = catalogue.find(sku);
        JsonObject page = page(sku);
        if (source == null || !page.has("spinFrames")) {
            return Reply.error(404, "No spin set for " + sku);
        }
        JsonArray frames = new JsonArray();
        for (int i = 0; i < page.get("spinFrames").getAsInt(); i++) {
            frames.add(image(sku + "_" + i, source.get("image").getAsString() + "?frame=" + i));
        }
        return Reply.ok(frames);
    }

    private Reply reviews(Request request) {
        String sku = request.param("id").split("\\.")[0];
        if (catalogue.find(sku) == null) {
            return Reply.error(404, "Product " + sku + " not found.");
        }
        JsonArray reviews = new JsonArray();
        JsonObject page = page(sku);
        if (page.has("reviews")) {
            for (JsonElement element : page.getAsJsonArray("reviews")) {
                JsonObject source = element.getAsJsonObject();
                JsonObject review = source.deepCopy();
                JsonObject rating = new JsonObject();
                rating.add("roundedValue", source.get("rating"));
                rating.addProperty("maxValue", 5);
                review.add("rating", rating);
                reviews.add(review);
            }
        }
        JsonObject body = new JsonObject();
        body.add("reviews", reviews);
        return Reply.ok(body);
    }

    /** Caldetor media: "filter=productid:SKU" picks one product's items, "limit" caps them. */
    private Reply media(Request request) {
        String filter = request.query("filter");
        int limit = request.query("limit") != null ? Integer.parseInt(request.query("limit")) : 10;
        JsonArray items = new JsonArray();
        for (Map.Entry<String, JsonElement> entry : pages.entrySet()) {
            if (filter != null && !filter.equals("productid:" + entry.getKey())) {
                continue;
            }
            JsonObject page = entry.getValue().getAsJsonObject();
            if (!page.has("photos")) {
                continue;
            }
            for (JsonElement element : page.getAsJsonArray("photos")) {
                if (items.size() >= limit) {
                    break;
                }
                JsonObject photo = element.getAsJsonObject();
                JsonObject link = new JsonObject();
                link.add("link", photo.get("image"));
                JsonObject media = new JsonObject();
                media.add("type", photo.get("type"));
                media.add("mediumSquare", link);
                media.add("largeSquare", link);
                media.add("extraLargeSquare", link);
                JsonObject source = new JsonObject();
                source.add("likeCount", photo.get("likes"));
                source.addProperty("type", "instagram");
                JsonObject metadata = new JsonObject();
                metadata.addProperty("productId", entry.getKey());
                JsonObject product = new JsonObject();
                product.add("metadata", metadata);
                JsonArray products = new JsonArray();
                products.add(product);
                JsonObject item = new JsonObject();
                item.add("id", photo.get("id"));
                item.add("media", media);
                item.add("source", source);
                item.add("products", products);
                items.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("resultsCount", items.size());
        data.add("items", items);
        JsonObject body = new JsonObject();
        body.add("data", data);
        return Reply.ok(body);
    }

    /** Counts the visits per product; the answer's social proof tells how many views it had. */
    private Reply productVisit(Request request) {
        JsonObject visit = StandInServer.GSON.fromJson(request.body, JsonObject.class);
        String id = visit.getAsJsonObject("product").get("id").getAsString();
        JsonArray socialProof = new JsonArray();
        socialProof.add(proof(id, visits.merge(id, 1, Integer::sum)));
        return visitReply("pdp", socialProof);
    }

    /** A list page shown: each listed product counts one view and gets its social proof. */
    private Reply categoryVisit(Request request) {
        JsonObject visit = StandInServer.GSON.fromJson(request.body, JsonObject.class);
        JsonArray socialProof = new JsonArray();
        for (JsonElement id : visit.getAsJsonArray("products")) {
            socialProof.add(proof(id.getAsString(), visits.merge(id.getAsString(), 1, Integer::sum)));
        }
        return visitReply("plp", socialProof);
    }

    /** The basket's lines get the social proof of the views counted so far. */
    private Reply basketVisit(Request request) {
        JsonObject visit = StandInServer.GSON.fromJson(request.body, JsonObject.class);
        JsonArray socialProof = new JsonArray();
        for (JsonElement line : visit.getAsJsonObject("basket").getAsJsonArray("lineItems")) {
            String id = line.getAsJsonObject().get("id").getAsString();
            socialProof.add(proof(id, visits.getOrDefault(id, 0)));
        }
        return visitReply("basket", socialProof);
    }

    private static JsonObject proof(String id, int count) {
        JsonObject message = new JsonObject();
        message.addProperty("code", "RAP");
        message.addProperty("data", String.valueOf(count));
        message.addProperty("category", "popularity");
        message.addProperty("message", count + (count == 1 ? " person has" : " people have") + " viewed this recently");
        JsonArray messages = new JsonArray();
        messages.add(message);
        JsonObject product = new JsonObject();
        product.addProperty("id", id);
        JsonObject proof = new JsonObject();
        proof.add("product", product);
        proof.add("messages", messages);
        return proof;
    }

    private Reply visitReply(String group, JsonArray socialProof) {
        JsonObject result = new JsonObject();
        result.addProperty("success", true);
        result.addProperty("eventGroupId", group + "-" + visits.values().stream().mapToInt(Integer::intValue).sum());
        JsonObject body = new JsonObject();
        body.add("result", result);
        body.add("socialProof", socialProof);
        return Reply.ok(body);
    }
}
