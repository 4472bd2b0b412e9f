/*
 * Picks one location object from a JSON array by country code. In "Automatic" mode the device
 * country, turned from a name into a code when the mapping lists it, is tried first, then the
 * fallback, then the first entry. Otherwise the given country is tried, then the first entry.
 */
package com.jd.jdsports.util;

import com.jd.jdsports.appsettings.LocaleStoreMapping;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonCountryPicker {

    public static JSONObject selectCountry(String country, String localCountry, String fallbackCountry, JSONArray locations, LocaleStoreMapping[] countries) {
        JSONObject location = null;
        if (country.equals("Automatic")) {
            // If the mode is "Automatic" and the local country is null or empty, no lookup is done
            // and null is returned.
            if (localCountry != null && localCountry.length() > 0) {
                if (countries!=null && countries.length>0) {
                    for (LocaleStoreMapping c : countries) {
                        // Names match ignoring case, and the last matching entry's code wins; an
                        // unmatched value is searched as given.
                        if (localCountry.equalsIgnoreCase(c.getName())) {
                            localCountry = c.getCode();
                        }
                    }
                }
                location = findByCountry(localCountry, locations);
                if (location == null) {
                    location = findByCountry(fallbackCountry, locations);
                    if (location==null) {
                        // optJSONObject(0) gives null for an empty array, so the result can still
                        // be null.
                        location = locations.optJSONObject(0);
                    }
                }
            }
        } else {
            location = findByCountry(country, locations);
            if (location==null) {
                location = locations.optJSONObject(0);
            }
        }
        return location;
    }

    private static JSONObject findByCountry(String country, JSONArray locations) {
        for (int i = 0; i < locations.length(); i++) {
            JSONObject location = locations.optJSONObject(i);
            // The match is exact and case-sensitive; optString yields "" for an entry without a
            // country key.
            if (country.equals(location.optString("country"))) {
                return location;
            }
        }
        return null;
    }
}
