// Stand-in for the Urban Airship SDK (urbanairship-core), not served here:
// com.urbanairship.json.JsonList, only the members the app calls.
package com.urbanairship.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.List;

/** An immutable list of JsonValues; null entries are kept as JSON null. */
public class JsonList implements JsonSerializable {

    private final List<JsonValue> list;

    public JsonList(List<JsonValue> list) {
        this.list = list == null ? new ArrayList<JsonValue>() : new ArrayList<>(list);
    }

    @Override
    public JsonValue toJsonValue() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            JsonValue v = list.get(i);
            sb.append(v == null ? "null" : v.toString());
        }
        sb.append(']');
        try {
            return JsonValue.wrapList((JSONArray) new JSONTokener(sb.toString()).nextValue());
        } catch (JSONException e) {
            return JsonValue.NULL;
        }
    }

    @Override
    public String toString() {
        return toJsonValue().toString();
    }
}
