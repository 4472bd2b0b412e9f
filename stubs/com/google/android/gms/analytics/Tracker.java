// Stand-in for the legacy Google Analytics v4 SDK (play-services-analytics), not served here:
// com.google.android.gms.analytics.Tracker, only the members the app calls.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the values set on the tracker and merges them into each hit it is asked to send. Sent
 * hits wait in a queue until GoogleAnalytics dispatches them.
 */
public class Tracker {

    private final Map<String, String> values = new HashMap<>();
    private final List<Map<String, String>> hits;

    Tracker(List<Map<String, String>> hits) {
        this.hits = hits;
    }

    public void set(String key, String value) {
        values.put(key, value);
    }

    public String get(String key) {
        return values.get(key);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(values);
        if (params != null) {
            hit.putAll(params);
        }
        hits.add(hit);
    }
}
