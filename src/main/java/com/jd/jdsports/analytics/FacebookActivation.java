/*
 * Logs the Facebook app activation event through a static logger set by setLogger; until a logger
 * is set, logActivateApp does nothing.
 */
package com.jd.jdsports.analytics;

import com.facebook.appevents.AppEventsLogger;
import com.newrelic.agent.android.instrumentation.Instrumented;

@Instrumented
public class FacebookActivation {
    private static AppEventsLogger logger;

    public static void setLogger(AppEventsLogger logger) {
        FacebookActivation.logger = logger;
    }

    public static void logActivateApp() {
        if (logger != null) {
            logger.logEvent("fb_mobile_activate_app"); // app activation event
        }
    }
}
