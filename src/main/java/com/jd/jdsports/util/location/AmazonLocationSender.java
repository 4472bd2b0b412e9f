package com.jd.jdsports.util.location;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.privirio.meshcommercesdk.retrofit.model.store.UserLocation;

/**
 * Sends the last known location, marked as AMAZON, to a Handler. It is a singleton
 */
public class AmazonLocationSender extends BaseLocationFinder {

  private static AmazonLocationSender instance;

  protected AmazonLocationSender() {
  }

  /**
   * Lazily creates the shared instance on the first call; later calls return the same object.
   */
  public static AmazonLocationSender getInstance() {
    if (instance == null) {
      instance = new AmazonLocationSender();
    }
    return instance;
  }

  /**
   * Sends the location to indicated Handler, or an empty message 0 if there is none
   *
   * @param context Context
   * @param handler Handler
   */
  public void sendLocation(Context context, Handler handler) {
    double geoLat = 0;
    double geoLong = 0;

    Location gps = getBestLocation(context);
    if (gps != null) {
      double lat = gps.getLatitude();
      double lng = gps.getLongitude();

      geoLat = lat;
      geoLong = lng;

      UserLocation location = new UserLocation(geoLat, geoLong, UserLocation.DeliveryMethod.AMAZON);

      // Both outcomes arrive with what == 0, since a new Message defaults to it. Receivers tell
      // them apart only by whether the data holds a "currentlocation" parcelable.
      Message msg = new Message();
      Bundle data = new Bundle();
      data.putParcelable("currentlocation", location);
      msg.setData(data);
      handler.sendMessage(msg);
    } else {
      handler.sendEmptyMessage(0);
    }
  }
}
