// Stand-in for the Huawei HMS SDK (location), not served here:
// com.huawei.hms.location.LocationCallback, only the members the app calls.
package com.huawei.hms.location;

/** Receives location updates requested from FusedLocationProviderClient. */
public abstract class LocationCallback {

    public void onLocationResult(LocationResult locationResult) {
    }
}
