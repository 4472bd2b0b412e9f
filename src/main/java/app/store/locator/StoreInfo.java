/*
 * Describes one store returned by a store search, with location, opening times per weekday,
 * address lines, contact details and flags, all mapped from JSON by Gson. Identity rests on the
 * store id alone: equals and hashCode look at nothing else, so instances built with only that id
 * can stand in for full records in sets, maps or list lookups. Distances and coordinates stay
 * strings as received, and any parsing is left to the caller.
 */
package app.store.locator;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Every field is final and is set only through the constructors or by Gson reflection.
 */
public class StoreInfo {
    @SerializedName("country")
    private final String country;
    @SerializedName("clientID")
    private final String clientID;
    @SerializedName("distance")
    private final String distance;
    @SerializedName("latitude")
    private final String latitude;
    @SerializedName("openFri")
    private final String openFri;
    @SerializedName("openSat")
    private final String openSat;
    @SerializedName("storeID")
    private final String storeID;
    @SerializedName("clientStoreID")
    private final String clientStoreID;
    @SerializedName("openThurs")
    private final String openThurs;
    @SerializedName("openMon")
    private final String openMon;
    @SerializedName("openSun")
    private final String openSun;
    @SerializedName("openWed")
    private final String openWed;
    @SerializedName("id")
    private final String id;
    @SerializedName("address4")
    private final String address4;
    @SerializedName("longitude")
    private final String longitude;
    @SerializedName("storeType")
    private final String storeType;
    /**
     * The nested address is separate from the flat address1 to address4 and postcode fields; both
     * forms are kept as delivered and never reconciled.
     */
    @SerializedName("address")
    private final StoreAddress address;
    @SerializedName("address3")
    private final String address3;
    @SerializedName("address2")
    private final String address2;
    @SerializedName("address1")
    private final String address1;
    @SerializedName("postcode")
    private final String postcode;
    /**
     * Being primitive, active is false when the JSON omits it.
     */
    @SerializedName("active")
    private final boolean active;
    @SerializedName("openTues")
    private final String openTues;
    @SerializedName("fullFasciaName")
    private final String fullFasciaName;
    @SerializedName("directions")
    private final String directions;
    @SerializedName("fasciaCode")
    private final String fasciaCode;
    @SerializedName("phone")
    private final String phone;
    @SerializedName("name")
    private final String name;
    @SerializedName("distanceUnits")
    private final String distanceUnits;

    public String getAddress2() {
        return address2;
    }

    public String getDistance() {
        return distance;
    }

    public String getDistanceUnits() {
        return distanceUnits;
    }

    public String getFullFasciaName() {
        return fullFasciaName;
    }

    public String getLatitude() {
        return latitude;
    }

    /**
     * Only storeID is compared, so two records for the same store with different distances or
     * opening times count as equal, and two records whose store ids are both null are also equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof StoreInfo)) return false;
        StoreInfo other = (StoreInfo) obj;
        return Objects.equals(this.getStoreID(), other.getStoreID());
    }

    public String getLongitude() {
        return longitude;
    }

    public String getOpenMon() {
        return openMon;
    }

    public String getOpenSat() {
        return openSat;
    }

    @Override
    public int hashCode() {
        // Objects.hash wraps the id in an array, giving 31 + id.hashCode(); for id "A" that is 31
        // + 65 = 96, and 31 for a null id.
        return Objects.hash(this.getStoreID());
    }

    public String getOpenSun() {
        return openSun;
    }

    public String getPhone() {
        return phone;
    }

    public String getStoreID() {
        return storeID;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        // Prints every field, the nested address through its own toString; the id appears under
        // the label iD.
        return
                "StoreInfo{" +
                        "country = '" + country + '\'' +
                        ",clientID = '" + clientID + '\'' +
                        ",distance = '" + distance + '\'' +
                        ",latitude = '" + latitude + '\'' +
                        ",openFri = '" + openFri + '\'' +
                        ",openSat = '" + openSat + '\'' +
                        ",storeID = '" + storeID + '\'' +
                        ",clientStoreID = '" + clientStoreID + '\'' +
                        ",openThurs = '" + openThurs + '\'' +
                        ",openMon = '" + openMon + '\'' +
                        ",openSun = '" + openSun + '\'' +
                        ",openWed = '" + openWed + '\'' +
                        ",iD = '" + id + '\'' +
                        ",address4 = '" + address4 + '\'' +
                        ",longitude = '" + longitude + '\'' +
                        ",storeType = '" + storeType + '\'' +
                        ",address = '" + address + '\'' +
                        ",address3 = '" + address3 + '\'' +
                        ",address2 = '" + address2 + '\'' +
                        ",address1 = '" + address1 + '\'' +
                        ",postcode = '" + postcode + '\'' +
                        ",active = '" + active + '\'' +
                        ",openTues = '" + openTues + '\'' +
                        ",fullFasciaName = '" + fullFasciaName + '\'' +
                        ",directions = '" + directions + '\'' +
                        ",fasciaCode = '" + fasciaCode + '\'' +
                        ",phone = '" + phone + '\'' +
                        ",name = '" + name + '\'' +
                        ",distanceUnits = '" + distanceUnits + '\'' +
                        "}";
    }

    /**
     * Assigns all 29 values in parameter order, so any added field must be inserted here and in
     * the single-id constructor at the same position.
     */
    public StoreInfo(String country, String clientID, String distance, String latitude, String openFri, String openSat, String storeID, String clientStoreID, String openThurs, String openMon, String openSun, String openWed, String id, String address4, String longitude, String storeType, StoreAddress address, String address3, String address2, String address1, String postcode, boolean active, String openTues, String fullFasciaName, String directions, String fasciaCode, String phone, String name, String distanceUnits) {
        this.country = country;
        this.clientID = clientID;
        this.distance = distance;
        this.latitude = latitude;
        this.openFri = openFri;
        this.openSat = openSat;
        this.storeID = storeID;
        this.clientStoreID = clientStoreID;
        this.openThurs = openThurs;
        this.openMon = openMon;
        this.openSun = openSun;
        this.openWed = openWed;
        this.id = id;
        this.address4 = address4;
        this.longitude = longitude;
        this.storeType = storeType;
        this.address = address;
        this.address3 = address3;
        this.address2 = address2;
        this.address1 = address1;
        this.postcode = postcode;
        this.active = active;
        this.openTues = openTues;
        this.fullFasciaName = fullFasciaName;
        this.directions = directions;
        this.fasciaCode = fasciaCode;
        this.phone = phone;
        this.name = name;
        this.distanceUnits = distanceUnits;

    }

    /**
     * Builds a key-only record: storeID goes seventh, active is false and all else is null, which
     * is enough for equals and hashCode lookups against full records.
     */
    public StoreInfo(String storeID){
        this(null,null, null, null, null,
                null, storeID, null, null, null, null,
                null, null, null, null, null,
                null, null, null, null, null,
                false, null, null, null,
                null, null, null, null );
    }

}
