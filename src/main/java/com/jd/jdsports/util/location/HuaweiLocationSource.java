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

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.ResolvableApiException;
import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.LocationCallback;
import com.huawei.hms.location.LocationRequest;
import com.huawei.hms.location.LocationResult;
import com.huawei.hms.location.LocationServices;
import com.huawei.hms.location.LocationSettingsRequest;
import com.huawei.hms.location.LocationSettingsResponse;
import com.huawei.hms.location.SettingsClient;
import com.huawei.hms.maps.model.LatLng;
import com.jd.jdsports.callbacks.SimpleCallback;
import com.jd.jdsports.util.availability.PlayServicesChecker;
import com.jd.jdsports.util.log.Logger;
import com.privirio.meshcommercesdk.retrofit.model.store.UserLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class that provides the functionality to invoke Callback with current Location
 */

public class HuaweiLocationSource extends BaseLocationFinder {

  private static HuaweiLocationSource instance;
  private FusedLocationProviderClient fusedClient;
  private LocationRequest locationRequest;
  private LocationCallback locationCallback;
  private LatLng lastLatLng;
  /**
   * Handlers waiting for the next fix. Each gets a single message and the list is emptied
   * afterwards, so another location needs another requestLocation call.
   */
  private List<Handler> handlers = new ArrayList<>();

  protected HuaweiLocationSource() {

  }

  public static HuaweiLocationSource getInstance() {
    if (instance == null) {
      instance = new HuaweiLocationSource();
    }
    return instance;
  }

  /**
   * Use this one for handlers which need data instead of coordinates
   *
   * @param location UserLocation - the most recent location
   */

  private void notifyHandlers(UserLocation location) {
    // All queued handlers receive the same UserLocation under the "currentlocation" key.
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
   * If the settings can be fixed, shows the dialog to make them OK. Uses HMS location settings.
   *
   * @param activityThisIsRunningFrom - Activity
   * @param SimpleCallback            - Callback to execute
   */

  public void checkLocationSettings(Activity activityThisIsRunningFrom,
      final SimpleCallback SimpleCallback) {
    try {
      SettingsClient settingsClient =
          LocationServices.getSettingsClient(activityThisIsRunningFrom);
      LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
      // Settings are checked against a fresh LocationRequest, not the one stored by
      // createLocationRequest.
      builder.addLocationRequest(new LocationRequest());
      Task<LocationSettingsResponse> task =
          settingsClient.checkLocationSettings(builder.build());

      // What happens on success
      task.addOnSuccessListener(activityThisIsRunningFrom,
          new OnSuccessListener<LocationSettingsResponse>() {
        // The listeners are tied to the activity. SimpleCallback runs only when the settings are
        // adequate as they stand.
        @Override
        public void onSuccess(LocationSettingsResponse Response) {
          //All Location related settings are adequate, continue with callback
          SimpleCallback.onComplete();
        }
      });

      // What happens on failure
      task.addOnFailureListener(activityThisIsRunningFrom, new OnFailureListener() {
        @Override
        public void onFailure(Exception ex) {
          //But if they are not adequate try resolving
          ApiException exp = (ApiException) ex;
          // Only status 6 is acted on. The dialog's outcome reaches the activity as an activity
          // result with request code 33, and SimpleCallback is not run from here. Other codes end
          // silently.
          switch (exp.getStatusCode()) {
            // Status code 6: resolution required
            case 6:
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
              break;
          }
        }
      });
    } catch (Exception ex) {
      // Only the synchronous setup is covered; the listeners run later, outside this try.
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
      // Fine and coarse permission must both be granted. Otherwise the handler is never queued and
      // never hears back.
      if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
          == PackageManager.PERMISSION_GRANTED
          && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
          == PackageManager.PERMISSION_GRANTED) {
        handlers.add(mainHandler);
        if (context != null) {
          // The context is later cast to Activity, so it must be an Activity, and the success
          // listener follows that activity's lifecycle.
          fusedClient = LocationServices.getFusedLocationProviderClient(context);
          // Check if we were able to get the cached location
          fusedClient.getLastLocation().addOnSuccessListener((Activity) context,
              new OnSuccessListener<Location>() {

            // A cached fix is sent straight away. Without one, updates are requested once, and
            // further calls while locationCallback is set only queue their handler to share the
            // first fix.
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
                  // Asks for a fix every 4000 ms at high accuracy, though updates stop after the
                  // first result.
                  locationRequest.setInterval(4000);
                  locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

                  locationCallback = new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult locationResult) {
                      // Stopping on the first result delivers one fix per registration and clears
                      // locationCallback, so a later uncached request can register again.
                      if (PlayServicesChecker.isHuaweiServicesAvailable(context)) {
                        HuaweiLocationSource.getInstance().stopLocationUpdates();
                      } else if (PlayServicesChecker.isGooglePlayServicesAvailable(context)) {
                        GoogleLocationSource.getInstance().stopLocationUpdates();
                      }
                      Location location = locationResult.getLastLocation();
                      // Logic to handle location object
                      lastLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                      UserLocation userLocation =
                          new UserLocation(lastLatLng.latitude, lastLatLng.longitude,
                              UserLocation.DeliveryMethod.GOOGLE);
                      notifyHandlers(userLocation);
                    }
                  };
                  // Results arrive on the looper of the thread running this listener.
                  fusedClient.requestLocationUpdates(locationRequest, locationCallback,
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
   * Creates a LocationRequest and keeps it in this instance
   */
  public void createLocationRequest() {
    locationRequest = LocationRequest.create();
  }

  /**
   * Stops the location updates, if a callback is registered. Unless called, updates keep coming
   * on every Location change
   */

  public void stopLocationUpdates() {
    // Nulling the field lets the next requestLocation register again. Calling this with nothing
    // registered has no effect.
    if (locationCallback != null) {
      fusedClient.removeLocationUpdates(locationCallback);
      locationCallback = null;
    }
  }
}
