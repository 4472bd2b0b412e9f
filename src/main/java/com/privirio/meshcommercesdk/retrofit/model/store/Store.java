/*
 * Holds one store location as read from JSON by Gson: each @SerializedName key fills the matching
 * field, and the getters hand the values back unchanged. Only distance and favourite can be
 * changed after parsing. equals and hashCode both key on storeID, so stores can be compared or
 * placed in hash collections by that value alone.
 */
package com.privirio.meshcommercesdk.retrofit.model.store;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Store {

    /**
     * Filled from the uppercase JSON key "ID"; Gson matches keys case-sensitively, so this is
     * separate from the lowercase "id" below.
     */
    @SerializedName("ID")
    @Expose
    private String identifier;

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("storeID")
    @Expose
    private String storeID;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("address1")
    @Expose
    private String address1;

    @SerializedName("address3")
    @Expose
    private String address3;

    @SerializedName("postcode")
    @Expose
    private String postcode;

    @SerializedName("phone")
    @Expose
    private String phone;

    @SerializedName("longitude")
    @Expose
    private String longitude;

    @SerializedName("latitude")
    @Expose
    private String latitude;

    @SerializedName("openMon")
    @Expose
    private String openMon;

    @SerializedName("openTues")
    @Expose
    private String openTues;

    @SerializedName("openWed")
    @Expose
    private String openWed;

    @SerializedName("openThurs")
    @Expose
    private String openThurs;

    @SerializedName("openFri")
    @Expose
    private String openFri;

    @SerializedName("openSat")
    @Expose
    private String openSat;

    @SerializedName("openSun")
    @Expose
    private String openSun;

    @SerializedName("country")
    @Expose
    private String country;

    /**
     * A primitive, so it stays 0.0 when the JSON has no "distance" key; setDistance can replace it
     * later.
     */
    @SerializedName("distance")
    @Expose
    private float distance;

    @SerializedName("distanceUnits")
    @Expose
    private String distanceUnits;

    private boolean favourite;


    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress3() {
        return address3;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getPhone() {
        return phone;
    }

    public String getStoreID() {
        return storeID;
    }

    public String getOpenMon() {
        return openMon;
    }

    public String getOpenTues() {
        return openTues;
    }

    public String getOpenWed() {
        return openWed;
    }

    public String getOpenThurs() {
        return openThurs;
    }

    public String getOpenFri() {
        return openFri;
    }

    public String getOpenSat() {
        return openSat;
    }

    public String getOpenSun() {
        return openSun;
    }

    public float getDistance() {
        return distance;
    }

    /**
     * Rounds to two decimals with String.format in the default locale and appends the unit, so 1.5
     * and "km" give "1.50 km"; a missing unit makes the text end in "null".
     */
    public String getDistanceText() {
        return String.format("%.2f", distance) + " " + distanceUnits;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    /**
     * Equality rests on storeID alone. When the other store's storeID is null the result is false,
     * unless it is the same instance.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof Store) {
            Store s = (Store) obj;
            if (s.getStoreID() != null) {
                return s.getStoreID().equals(storeID);
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null storeID so that hashCode stays consistent with equals, which
        // compares nothing but storeID.
        return storeID != null ? storeID.hashCode() : 0;
    }
}
