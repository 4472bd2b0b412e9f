// Stand-in for the Urban Airship SDK (urbanairship-core), not served here:
// com.urbanairship.channel.AirshipChannel, only the members the app calls.
package com.urbanairship.channel;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** The device's channel: its tag groups and attributes, changed through editors. */
public class AirshipChannel {

    final Map<String, Set<String>> tagGroups = new HashMap<>();
    final Map<String, String> attributes = new HashMap<>();

    public TagGroupsEditor editTagGroups() {
        return new TagGroupsEditor(this);
    }

    public AttributeEditor editAttributes() {
        return new AttributeEditor(this);
    }
}
