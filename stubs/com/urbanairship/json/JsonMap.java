// Stand-in for the Urban Airship SDK (urbanairship-core), not served here:
// com.urbanairship.json.JsonMap, only the members the app calls.
package com.urbanairship.json;

import org.json.JSONObject;

/** An immutable JSON object whose members are JsonValues. */
public class JsonMap implements JsonSerializable {

    private final JSONObject map;

    JsonMap(JSONObject map) {
        this.map = map;
    }

    /** The member under the key, or null when there is none. */
    public JsonValue get(String key) {
        return map.has(key) ? JsonValue.wrap(map.opt(key)) : null;
    }

    @Override
    public JsonValue toJsonValue() {
        return JsonValue.wrap(map);
    }
}
