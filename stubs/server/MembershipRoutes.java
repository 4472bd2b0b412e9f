package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;

import server.StandInServer.Reply;
import server.StandInServer.Request;

/**
 * Stand-in backend routes of the membership screens (part of the stand-in server, see
 * StandInServer): the postcode lookup (seeded from postcodes.json) and the customer's loyalty
 * record. The membership is a purchase: a customer is a member only through a paid order (see
 * PaymentRoutes) holding the store's membership product, the "loyaltyProduct" of its "loyalty"
 * device configuration; it starts on the order's date and runs for a year.
 */
public class MembershipRoutes {
    private static final DateTimeFormatter ISO_OFFSET = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx");
    private static JsonObject deviceConfigurations;

    private final StandInServer server;
    private final JsonObject postcodes;

    MembershipRoutes(StandInServer server) {
        this.server = server;
        postcodes = server.seed("postcodes.json").getAsJsonObject();
        deviceConfigurations = server.seed("deviceConfigurations.json").getAsJsonObject();
    }

    void register() {
        server.route("GET", "/stores/{s}/addresses/lookup", this::lookup);
    }

    /** The addresses of the asked postcode (spaces and case ignored); none for an unknown one. */
    private Reply lookup(Request request) {
        String asked = normalise(request.query("postcode"));
        JsonArray result = new JsonArray();
        if (postcodes.has(request.param("s")) && !asked.isEmpty()) {
            for (JsonElement element : postcodes.getAsJsonArray(request.param("s"))) {
                if (normalise(element.getAsJsonObject().get("postcode").getAsString()).equals(asked)) {
                    result.add(element);
                }
            }
        }
        return Reply.ok(result);
    }

    private static String normalise(String postcode) {
        return postcode == null ? "" : postcode.replaceAll("\\s", "").toUpperCase();
    }

    /**
     * The customer's loyalty record {enrolled, startDate, expiryDate}, worked out from the store's
     * paid orders: the latest order of the customer holding the membership product starts the
     * year. Without one the customer is not enrolled and both dates are null.
     */
    public static JsonObject loyalty(String store, String customerId) {
        JsonObject loyalty = new JsonObject();
        LocalDateTime start = null;
        String product = membershipProduct(store);
        if (product != null && customerId != null) {
            List<JsonObject> orders = PaymentRoutes.orders(store);
            for (JsonObject order : orders) {
                if (customerId.equals(idOf(order.get("customer"))) && holds(order.get("contents"), product)) {
                    start = LocalDateTime.parse(order.get("date").getAsString());
                }
            }
        }
        loyalty.addProperty("enrolled", start != null);
        if (start != null) {
            loyalty.addProperty("startDate", start.atZone(ZoneId.systemDefault()).format(ISO_OFFSET));
            loyalty.addProperty("expiryDate", start.plusYears(1).atZone(ZoneId.systemDefault()).format(ISO_OFFSET));
        } else {
            loyalty.add("startDate", JsonNull.INSTANCE);
            loyalty.add("expiryDate", JsonNull.INSTANCE);
        }
        return loyalty;
    }

    /** The store's membership SKU from its "loyalty" device configuration, else null. */
    private static String membershipProduct(String store) {
        if (deviceConfigurations == null || !deviceConfigurations.has(store)) {
            return null;
        }
        for (JsonElement element : deviceConfigurations.getAsJsonArray(store)) {
            JsonObject config = element.getAsJsonObject();
            if ("loyalty".equals(config.get("ID").getAsString())) {
                JsonElement sku = config.getAsJsonObject("configuration").get("loyaltyProduct");
                return sku == null || sku.isJsonNull() || sku.getAsString().isEmpty() ? null : sku.getAsString();
            }
        }
        return null;
    }

    private static String idOf(JsonElement customer) {
        if (customer == null || !customer.isJsonObject()) {
            return null;
        }
        JsonElement id = customer.getAsJsonObject().get("id");
        return id == null || id.isJsonNull() ? null : id.getAsString();
    }

    /** Whether the order's lines (promotion groups included) hold the product, by SKU or parent SKU. */
    private static boolean holds(JsonElement contents, String product) {
        if (contents == null || !contents.isJsonArray()) {
            return false;
        }
        for (JsonElement element : contents.getAsJsonArray()) {
            JsonObject line = element.getAsJsonObject();
            if (line.has("products") && holds(line.get("products"), product)) {
                return true;
            }
            for (String key : new String[]{"SKU", "parentSKU"}) {
                if (line.has(key) && !line.get(key).isJsonNull() && product.equals(line.get(key).getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }
}
