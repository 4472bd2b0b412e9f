package com.privirio.meshcommercesdk.retrofit.model.store;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A position of the user or a store, with the source that delivered it (null for a store).
 * Location sources hand it to their handlers as a parcelable.
 */
public class UserLocation implements Parcelable {

    /**
     * The source of a device location.
     */
    public enum DeliveryMethod {
        AMAZON, GOOGLE
    }

    private final double latitude;
    private final double longitude;
    private final DeliveryMethod source;

    public UserLocation(double latitude, double longitude, DeliveryMethod source) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.source = source;
    }

    protected UserLocation(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
        int ordinal = in.readInt();
        source = ordinal < 0 ? null : DeliveryMethod.values()[ordinal];
    }

    public static final Creator<UserLocation> CREATOR = new Creator<UserLocation>() {
        @Override
        public UserLocation createFromParcel(Parcel in) {
            return new UserLocation(in);
        }

        @Override
        public UserLocation[] newArray(int size) {
            return new UserLocation[size];
        }
    };

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(source == null ? -1 : source.ordinal());
    }
}
