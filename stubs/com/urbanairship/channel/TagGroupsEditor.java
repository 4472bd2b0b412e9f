// Stand-in for the Urban Airship SDK (urbanairship-core), not served here:
// com.urbanairship.channel.TagGroupsEditor, only the members the app calls.
package com.urbanairship.channel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Collects tag additions and writes them to the channel on apply. */
public class TagGroupsEditor {

    private final AirshipChannel channel;
    private final List<String[]> additions = new ArrayList<>();

    TagGroupsEditor(AirshipChannel channel) {
        this.channel = channel;
    }

    public TagGroupsEditor addTag(String group, String tag) {
        additions.add(new String[] {group, tag});
        return this;
    }

    public void apply() {
        for (String[] addition : additions) {
            Set<String> tags = channel.tagGroups.get(addition[0]);
            if (tags == null) {
                tags = new HashSet<>();
                channel.tagGroups.put(addition[0], tags);
            }
            tags.add(addition[1]);
        }
        additions.clear();
    }
}
