// Stand-in for the Urban Airship SDK (urbanairship-core), not served here:
// com.urbanairship.json.JsonValue, only the members the app calls.
package com.urbanairship.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * An immutable JSON value wrapping the parsed org.json form (JSONObject, JSONArray, String,
 * Number, Boolean or null).
 */
public class JsonValue implements JsonSerializable {

    public static final JsonValue NULL = new JsonValue(null);

    private final Object value;

    private JsonValue(Object value) {
        this.value = value;
    }

    public static JsonValue parseString(String jsonString) throws JsonException {
        if (jsonString == null || jsonString.length() == 0) {
            return NULL;
        }
        try {
            Object parsed = new JSONTokener(jsonString).nextValue();
            return parsed == JSONObject.NULL ? NULL : new JsonValue(parsed);
        } catch (JSONException e) {
            throw new JsonException("Unable to parse string", e);
        }
    }

    /** The value as a map; an empty map when it is not a JSON object. */
    public JsonMap optMap() {
        return new JsonMap(value instanceof JSONObject ? (JSONObject) value : new JSONObject());
    }

    /** The value when it is a string, else null. */
    public String getString() {
        return value instanceof String ? (String) value : null;
    }

    static JsonValue wrap(Object value) {
        return value == null || value == JSONObject.NULL ? NULL : new JsonValue(value);
    }

    @Override
    public JsonValue toJsonValue() {
        return this;
    }

    @Override
    public String toString() {
        if (value == null) {
            return "null";
        }
        if (value instanceof String) {
            return JSONObject.quote((String) value);
        }
        return value.toString();
    }

    static JsonValue wrapList(JSONArray array) {
        return new JsonValue(array);
    }
}
