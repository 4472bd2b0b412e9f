/*
 * Holds a store's postal address as mutable fields that Gson fills by reflection through the empty
 * constructor; the class offers nothing but a printable form.
 */
package app.store.locator;

import com.google.gson.annotations.SerializedName;

public class StoreAddress {
    @Override
    public String toString() {
        // Nulls print as the text null inside quotes, and the fields print in a different order
        // from their declarations.
        return "Address{" +
                "country = '" + country + '\'' +
                ",address3 = '" + address3 + '\'' +
                ",town = '" + town + '\'' +
                ",address2 = '" + address2 + '\'' +
                ",address1 = '" + address1 + '\'' +
                ",county = '" + county + '\'' +
                ",postcode = '" + postcode + '\'' +
                ",locale = '" + locale + '\'' +
                "}";
    }

    /**
     * Leaves every field null until Gson writes the values from JSON.
     */
    public StoreAddress() {
    }

    @SerializedName("address1")
    private String address1;
    @SerializedName("address2")
    private String address2;
    @SerializedName("address3")
    private String address3;
    @SerializedName("town")
    private String town;
    @SerializedName("county")
    private String county;
    @SerializedName("postcode")
    private String postcode;
    @SerializedName("country")
    private String country;
    @SerializedName("locale")
    private String locale;


}
