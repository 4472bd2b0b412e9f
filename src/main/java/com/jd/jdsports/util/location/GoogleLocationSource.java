package com.jd.jdsports.util.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.jd.jdsports.callbacks.SimpleCallback;
import com.jd.jdsports.util.availability.PlayServicesChecker;
import com.jd.jdsports.util.log.Logger;
import com.privirio.meshcommercesdk.retrofit.model.store.UserLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class that provides the functionality to invoke Callback with current Location
 *
 */

public class GoogleLocationSource extends BaseLocationFinder {

  private static GoogleLocationSource instance;
  private FusedLocationProviderClient locationClient;
  private LocationRequest locationRequest;
  private LocationCallback locationCallback;
  private LatLng lastLatLng;
  /**
   * Handlers waiting for the next fix. Each gets one message and the list is then emptied, so a
   * handler must call requestLocation again to get another location.
   */
  private List<Handler> handlers = new ArrayList<>();

  protected GoogleLocationSource() {
  }

  public static GoogleLocationSource getInstance() {
    if (instance == null) {
      instance = new GoogleLocationSource();
    }
    return instance;
  }

  /**
   * Use this one for handlers which need data instead of coordinates
   *
   * @param location UserLocation - the most recent location
   */
  private void notifyHandlers(UserLocation location) {
    // Every queued handler gets the same UserLocation under the "currentlocation" key.
    for (Handler someHandler : handlers) {
      Message msg = new Message();
      Bundle data = new Bundle();
      data.putParcelable("currentlocation", location);
      msg.setData(data);
      someHandler.sendMessage(msg);
    }
    handlers.clear();
  }

  /**
   * Checks whether the User Location settings are adequate and Executes SimpleCallback on success.
   * If the settings can be fixed, shows the dialog to make them OK. Uses Google Play Services
   * location settings.
   *
   * @param activityThisIsRunningFrom - Activity
   * @param SimpleCallback            - Callback to execute
   */

  public void checkLocationSettings(Activity activityThisIsRunningFrom,
      final SimpleCallback SimpleCallback) {
    try {
      LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
      // Uses the request stored by createLocationRequest, so that should run before this.
      builder.addLocationRequest(locationRequest);
      builder.addLocationRequest(locationRequest);
      SettingsClient client =
          LocationServices.getSettingsClient(activityThisIsRunningFrom);
      Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

      // What happens on success
      task.addOnSuccessListener(activityThisIsRunningFrom,
          new OnSuccessListener<LocationSettingsResponse>() {
        @Override
        public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
          //All Location related settings are adequate, continue with callback
          SimpleCallback.onComplete();
        }
      });

      // What happens on failure
      task.addOnFailureListener(activityThisIsRunningFrom, new OnFailureListener() {
        // Status 6 shows the system dialog. Its outcome reaches the activity as an activity result
        // with request code 33, and SimpleCallback is not run from here. Any other status ends
        // silently.
        @Override
        public void onFailure(Exception ex) {
          //But if they are not adequate try resolving (status code 6: resolution required)
          if (((ApiException) ex).getStatusCode() == 6) {
            // Location settings are not satisfied, but this can be fixed
            // by showing the user a dialog.

            try {
              // Show the dialog
              ((ResolvableApiException) ex)
                  .startResolutionForResult(activityThisIsRunningFrom,
                      33);
            } catch (IntentSender.SendIntentException sendEx) {
              // Report the error
              Logger.reportException(sendEx);
            }
          }
        }
      });
    } catch (Exception ex) {
      // Covers only the synchronous setup; the listeners run later, outside this try.
      Logger.reportException(ex);
    }
  }

  /**
   * Asynchronously receive the current location and execute the action proposed by indicated
   * Handler straight away. If user has declined the permission to access location nothing will ever
   * happen.
   *
   * @param context     Context
   * @param mainHandler Handler
   */
  public void requestLocation(final Context context, final Handler mainHandler) {
    try {
      // Both fine and coarse permission must be granted. Otherwise the handler is not queued and
      // never gets a message.
      if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
          == PackageManager.PERMISSION_GRANTED
          && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
          == PackageManager.PERMISSION_GRANTED
      ) {
        handlers.add(mainHandler);
        if (context != null) {
          // The context is cast to Activity for the listener, so it must be an Activity, and the
          // listener follows that activity's lifecycle.
          locationClient = LocationServices.getFusedLocationProviderClient(context);
          // Check if we were able to get the cached location
          locationClient.getLastLocation().addOnSuccessListener((Activity) context,
              new OnSuccessListener<Location>() {

            // A cached fix is delivered at once. Without one, updates are requested, and while
            // locationCallback is set, later calls only queue their handler and share that first
            // fix.
            @Override
            @SuppressLint("MissingPermission")
            public void onSuccess(final Location location) {
              // If got a location, use it
              if (location != null) {
                // Logic to handle location object
                if (mainHandler != null) {
                  lastLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                  UserLocation userLocation =
                      new UserLocation(lastLatLng.latitude, lastLatLng.longitude,
                          UserLocation.DeliveryMethod.GOOGLE);
                    notifyHandlers(userLocation);
                }
              } else {
                // No cached location, register a listener
                if (locationCallback == null) {
                  //Perhaps will be great to get this as a parameter
                  LocationRequest locationRequest = LocationRequest.create();
                  locationRequest.setInterval(4000);
                  locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

                  locationCallback = new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult locationResult) {
                      // Updates stop on the first result, so one fix is delivered per
                      // registration. Stopping also clears locationCallback, so the next uncached
                      // request can register again.
                      if (PlayServicesChecker.isHuaweiServicesAvailable(context)) {
                        HuaweiLocationSource.getInstance().stopLocationUpdates();
                      } else if (PlayServicesChecker.isGooglePlayServicesAvailable(context)) {
                        GoogleLocationSource.getInstance().stopLocationUpdates();
                      }
                      Location location1 = locationResult.getLastLocation();
                      // Logic to handle location object
                      lastLatLng = new LatLng(location1.getLatitude(), location1.getLongitude());
                      UserLocation userLocation =
                          new UserLocation(lastLatLng.latitude, lastLatLng.longitude,
                              UserLocation.DeliveryMethod.GOOGLE);
                      notifyHandlers(userLocation);
                    }
                  };
                  // Results are delivered on the looper of the thread running this listener.
                  locationClient.requestLocationUpdates(locationRequest, locationCallback,
                      Looper.myLooper());
                }
              }
            }
          });
        }
      }
    } catch (Exception ex) {
      Logger.reportException(ex);
    }
  }

  /**
   * Creates the LocationRequest used when checking the location settings
   */
  public void createLocationRequest() {
    locationRequest = LocationRequest.create();
  }

  /**
   * Stops the location updates, if a callback is registered. Unless called, updates keep coming
   * on every Location change
   */
  public void stopLocationUpdates() {
    // Clearing the field lets a later requestLocation register a new listener. With nothing
    // registered, this does nothing.
    if (locationCallback != null) {
      locationClient.removeLocationUpdates(locationCallback);
      locationCallback = null;
    }
  }
}
