package com.jd.jdsports.util.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;
import android.util.Log;

/**
 * This class encapsulates the functionality of the location retrieval in the abstraction,
 * so that different types of actual implementation can be used.
 */
public abstract class BaseLocationFinder {

  /**
   * Great-circle (haversine) distance in miles between two points given in degrees
   */
  public static float distanceMiles(float lat1, float lng1, float lat2, float lng2) {
    // Mean Earth radius in miles. Example: (0,0) to (0,1) gives dLng ≈ 0.017453 rad, c ≈ 0.017453
    // and a distance of about 69.09 miles.
    double earthRadius = 3958.75;
    double dLat = Math.toRadians(lat2 - lat1);
    double dLng = Math.toRadians(lng2 - lng1);
    double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
        + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
        * Math.sin(dLng / 2) * Math.sin(dLng / 2);
    // c is the central angle in radians between the two points.
    double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    float dist = (float) (earthRadius * c);
    return dist;
  }

  /**
   * Retrieves the Location from indicated provider. Returns null if provider is disabled or if
   * there is no permission to access location
   *
   * @param context  Context
   * @param provider location provider that should be queried
   * @return Location
   */

  private Location queryProvider(Context context, String provider) {
    LocationManager locationManager =
        (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    Location location = null;

    // An IllegalArgumentException from LocationManager for a provider it does not accept is
    // logged, and null is returned. Either fine or coarse permission is enough here.
    try {
      // Check if provider is available
      if (locationManager.isProviderEnabled(provider)) {
        //Check if we have permission to query providers
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
            == PackageManager.PERMISSION_GRANTED
        ) {
          location = locationManager.getLastKnownLocation(provider);
        }
      }
    } catch (IllegalArgumentException iae) {
      Log.d("location", "Cannot access Provider " + provider);
    }

    return location;
  }

  /**
   * Retrieves the last known location using the best(well, only GPS and Network location services)
   * available
   *
   * @param context Context: Activity or other context that has a LocationManager
   * @return Location: a Location containing the last known location
   */

  public Location getBestLocation(Context context) {
    Location location;

    // First of all check GPS
    location = queryProvider(context, LocationManager.GPS_PROVIDER);

    // Network is queried only when GPS yields nothing, so any GPS fix wins, even one older than
    // the network fix.
    if (location == null) {
      // No GPS Fix, check Network based location provider
      location = queryProvider(context, LocationManager.NETWORK_PROVIDER);
    }

    return location;
  }
}
