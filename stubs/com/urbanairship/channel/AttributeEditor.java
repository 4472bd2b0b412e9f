// Stand-in for the Urban Airship SDK (urbanairship-core), not served here:
// com.urbanairship.channel.AttributeEditor, only the members the app calls.
package com.urbanairship.channel;

import java.util.HashMap;
import java.util.Map;

/** Collects attribute values and writes them to the channel on apply. */
public class AttributeEditor {

    private final AirshipChannel channel;
    private final Map<String, String> pending = new HashMap<>();

    AttributeEditor(AirshipChannel channel) {
        this.channel = channel;
    }

    public AttributeEditor setAttribute(String key, String value) {
        pending.put(key, value);
        return this;
    }

    public void apply() {
        channel.attributes.putAll(pending);
        pending.clear();
    }
}
