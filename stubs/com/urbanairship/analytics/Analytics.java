// Stand-in for the Urban Airship SDK (urbanairship-core), not served here:
// com.urbanairship.analytics.Analytics, only the members the app calls.
package com.urbanairship.analytics;

import java.util.ArrayList;
import java.util.List;

/** Queues tracked events; the stand-in has no upload endpoint, so they stay queued. */
public class Analytics {

    private final List<CustomEvent> events = new ArrayList<>();

    public void addEvent(CustomEvent event) {
        events.add(event);
    }
}
