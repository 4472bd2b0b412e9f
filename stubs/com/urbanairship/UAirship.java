// Stand-in for the Urban Airship SDK (urbanairship-core), not served here:
// com.urbanairship.UAirship, only the members the app calls.
package com.urbanairship;

import com.urbanairship.analytics.Analytics;
import com.urbanairship.channel.AirshipChannel;
import com.urbanairship.channel.NamedUser;

/** The process-wide Airship instance holding the channel, named user and analytics. */
public class UAirship {

    private static UAirship shared;

    private final AirshipChannel channel = new AirshipChannel();
    private final NamedUser namedUser = new NamedUser();
    private final Analytics analytics = new Analytics();

    public static synchronized UAirship shared() {
        if (shared == null) {
            shared = new UAirship();
        }
        return shared;
    }

    public AirshipChannel getChannel() {
        return channel;
    }

    public NamedUser getNamedUser() {
        return namedUser;
    }

    public Analytics getAnalytics() {
        return analytics;
    }
}
