// Stand-in for the Huawei HMS SDK (location), not served here:
// com.huawei.hms.location.LocationResult, only the members the app calls.
package com.huawei.hms.location;

import android.location.Location;

/** One delivery of location updates. */
public class LocationResult {

    private final Location lastLocation;

    public LocationResult(Location lastLocation) {
        this.lastLocation = lastLocation;
    }

    public Location getLastLocation() {
        return lastLocation;
    }
}
