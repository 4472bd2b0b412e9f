// Stand-in for the legacy Google Analytics v4 SDK (play-services-analytics), not served here:
// com.google.android.gms.analytics.GoogleAnalytics, only the members the app calls.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One instance per process. Hits sent by its trackers queue locally until dispatchLocalHits; the
 * stand-in has no collection endpoint, so dispatching drops the queued hits.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;
    private final List<Map<String, String>> pending = new ArrayList<>();

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        Tracker tracker = new Tracker(pending);
        tracker.set("&tid", trackingId);
        return tracker;
    }

    public void dispatchLocalHits() {
        pending.clear();
    }
}
