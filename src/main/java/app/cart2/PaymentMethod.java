/*
 * Reads a payment method's name, active flag and additionalData object from JSON once, in the
 * constructor, and exposes them read-only through getters.
 */
package app.cart2;

import app.tracking.core.ApiLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentMethod {
    private String name;
    private boolean active;
    private JSONObject additionalData;

    private static String nameKey = "name";
    private static String activeKey = "active";
    private static String additionalDataKey = "additionalData";

    /**
     * Keys are read in order, and the first missing or mistyped key skips the rest. Without
     * "active", for example, name is set, active stays false and additionalData stays null. The
     * exception is logged, not thrown.
     */
    public PaymentMethod(JSONObject obj) {
        try {
            name = obj.getString(nameKey);
            active = obj.getBoolean(activeKey);
            additionalData = obj.getJSONObject(additionalDataKey);
        } catch (JSONException e) {
            ApiLogger.logException(e);
        }
    }

    public JSONObject getAdditionalData() {
        return additionalData;
    }

    public String getName() {
        return name;
    }

    public boolean isActive() {
        return active;
    }
}
