/*
 * Holds a singleton that forwards custom events to New Relic, along with enums naming address
 * types, event fields and product statuses. An event is only passed on when the agent reports it
 * has started; otherwise it is dropped and nothing is kept for later.
 */
package com.jd.jdsports.analytics;

import com.newrelic.agent.android.NewRelic;

import java.util.Map;

public final class NewRelicTracker {
    public static final NewRelicTracker INSTANCE = new NewRelicTracker();

    private NewRelicTracker() {
    }

    public enum AddressType {
        BILLING("Billing Address"),
        DELIVERY("Delivery Address"),
        REGISTRATION("User Registration"),
        ACCOUNT("Add Address");

        AddressType(String label) {
        }
    }

    public enum EventField {
        EventName,
        Channel,
        Store,
        Mode,
        Id,
        Type;
    }

    public enum ProductStatus {
        PCAUSED,
        PCAMODIFIED,
        PCAUNUSED
    }

    public final void recordEvent(String eventType, Map<String, String> eventMap) {
        if (NewRelic.isStarted()) {
            // recordCustomEvent takes a map of object values, hence the raw cast of the string
            // map.
            NewRelic.recordCustomEvent(eventType, (Map) eventMap);
        }
    }
}
