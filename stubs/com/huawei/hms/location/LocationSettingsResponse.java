// Stand-in for the Huawei HMS SDK (location), not served here:
// com.huawei.hms.location.LocationSettingsResponse, only the members the app calls.
package com.huawei.hms.location;

/** The answer of a location settings check that passed. */
public class LocationSettingsResponse {
}
