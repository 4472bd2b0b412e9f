// Stand-in for the Urban Airship SDK (urbanairship-core), not served here:
// com.urbanairship.analytics.CustomEvent, only the members the app calls.
package com.urbanairship.analytics;

import com.urbanairship.UAirship;
import com.urbanairship.json.JsonSerializable;
import com.urbanairship.json.JsonValue;

import java.util.HashMap;
import java.util.Map;

/** A named event with properties, built by Builder and queued by track. */
public class CustomEvent {

    private final String eventName;
    private final Map<String, JsonValue> properties;

    private CustomEvent(Builder builder) {
        this.eventName = builder.eventName;
        this.properties = new HashMap<>(builder.properties);
    }

    /**
     * Only queues the event in this stub's Analytics list and nothing is uploaded, unlike Airship,
     * which batches and sends tracked events.
     */
    public void track() {
        UAirship.shared().getAnalytics().addEvent(this);
    }

    public static class Builder {

        private final String eventName;
        private final Map<String, JsonValue> properties = new HashMap<>();

        public Builder(String eventName) {
            this.eventName = eventName;
        }

        public Builder addProperty(String name, String value) {
            JsonValue jsonValue = JsonValue.NULL;
            if (value != null) {
                try {
                    jsonValue = JsonValue.parseString(org.json.JSONObject.quote(value));
                } catch (com.urbanairship.json.JsonException e) {
                    jsonValue = JsonValue.NULL;
                }
            }
            properties.put(name, jsonValue);
            return this;
        }

        public Builder addProperty(String name, JsonSerializable value) {
            properties.put(name, value == null ? JsonValue.NULL : value.toJsonValue());
            return this;
        }

        public CustomEvent build() {
            return new CustomEvent(this);
        }
    }
}
