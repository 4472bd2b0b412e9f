// Stand-in for the Huawei HMS SDK (maps), not served here:
// com.huawei.hms.maps.model.LatLng, only the members the app calls.
package com.huawei.hms.maps.model;

/** A point given by latitude and longitude in degrees. */
public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
