// Stand-in for the Huawei HMS SDK (location), not served here:
// com.huawei.hms.location.LocationServices, only the members the app calls.
package com.huawei.hms.location;

import android.app.Activity;
import android.content.Context;

/** Entry point to the location clients. */
public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Activity activity) {
        return new SettingsClient(activity);
    }
}
