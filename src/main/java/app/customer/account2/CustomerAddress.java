/*
 * Keeps one customer address as a JSONObject and reads its fields back out. The constructor seeds
 * country and locale. populate then swaps in a fresh object holding a fixed set of keys copied
 * from a server address, and the two primary-flag setters write into whichever object is current.
 * Every getter catches read failures, logs them through ApiLogger and returns null or false.
 * toString joins the postal lines, with names when the flags ask for them, into newline-separated
 * text.
 */
package app.customer.account2;

import java.util.ArrayList;

import org.json.JSONObject;

import app.tracking.core.ApiLogger;

public class CustomerAddress {

    /**
     * The live address object. toJson hands out this same reference, so JSON built by
     * CustomerProfile reflects later setter calls on this address.
     */
    JSONObject json;
    /**
     * firstNameOnly is set by populate. toString adds both names only when fullName is true and
     * firstNameOnly is false.
     */
    boolean firstNameOnly,fullName;

    /**
     * The starting object holds country and locale before populate replaces it with a new object.
     */
    public CustomerAddress() {
        json = new JSONObject();
        try {
            json.put("country", "United Kingdom");
            json.put("locale", "gb");
        } catch (Exception e) {
            ApiLogger.logException(e);
        }
    }

    public String getAddress1() {
        try {
            return json.getString("address1");
        } catch (Exception e) {
            ApiLogger.logException(e);
        }
        return null;
    }

    public String getAddress2() {
        try {
            return json.getString("address2");
        } catch (Exception e) {
            ApiLogger.logException(e);
        }
        return null;
    }

    public JSONObject toJson() {
        return json;
    }

    public String getId() {
        try {
            return json.getString("id");
        } catch (Exception e) {
            ApiLogger.logException(e);
        }
        return null;
    }

    public String getCountry() {
        try {
            return json.getString("country");
        } catch (Exception e) {
            ApiLogger.logException(e);
        }
        return null;
    }
    public String getCounty() {
        try {
            return json.getString("county");
        } catch (Exception e) {
            ApiLogger.logException(e);
        }
        return null;
    }

    /**
     * optString yields an empty string rather than null when the key is missing, so an absent name
     * comes back as "" and not through the catch.
     */
    public String getFirstName() {
        try {
            return json.optString("firstName");
        } catch (Exception e) {
            ApiLogger.logException(e);
        }
        return null;
    }

    /**
     * getBoolean throws when the key is absent or not a boolean, so an address loaded without this
     * flag reads as false.
     */
    public boolean isPrimaryAddress() {
        try {
            return json.getBoolean("isPrimaryAddress");
        } catch (Exception e) {
            ApiLogger.logException(e);
        }
        return false;
    }

    public boolean isPrimaryBillingAddress() {
        try {
            return json.getBoolean("isPrimaryBillingAddress");
        } catch (Exception e) {
            ApiLogger.logException(e);
        }
        return false;
    }

    public String getLastName() {
        try {
            return json.optString("lastName");
        } catch (Exception e) {
            ApiLogger.logException(e);
        }
        return null;
    }

    public String getLocale() {
        String locale = null;
        try {
            locale = json.getString("locale");
        } catch (Exception e) {
            ApiLogger.logException(e);
        }

        return locale;
    }

    /**
     * Items that are empty or the text "null" are dropped, and a newline follows each kept item
     * except the list's last one. For example, ["1 High St", "", "Leeds"] gives "1 High
     * St\nLeeds". When the last item is itself dropped, as in ["A", "B", ""], the text ends
     * "A\nB\n".
     */
    public String joinLines(ArrayList<String> items) {
        StringBuilder builder = new StringBuilder();
        int counter = 0;
        for (String line : items) {
            counter++;
            if (!line.equals("")&&!line.equals("null")) {
                if (counter == items.size()) {
                    builder.append(line);
                } else {
                    builder.append(String.format("%s\n", line));
                }
            }
        }
        return builder.toString();

    }

    public String getPostcode() {
        try {
            return json.getString("postcode");
        } catch (Exception e) {
            ApiLogger.logException(e);
        }
        return null;
    }

    /**
     * Builds a new object rather than merging, so the constructor's country and locale and any
     * flags set earlier are discarded. The source object j is only read.
     */
    public void populate(JSONObject j, boolean removeJsonNull, boolean remvoveJsonNullArray, boolean firstNameOnly) {
        this.firstNameOnly = firstNameOnly;
        try {
            String key;
            json = new JSONObject();

            // Key order matters because a failing read ends the loop through the catch below,
            // leaving every later key uncopied.
            ArrayList<String> fields = new ArrayList<>();
            if (firstNameOnly) {
                fields.add("firstName");
            } else {
                fields.add("firstName");
                fields.add("lastName");
            }
            fields.add("address1");
            fields.add("address2");
            fields.add("country");
            fields.add("county");
            fields.add("isPrimaryAddress");
            fields.add("isPrimaryBillingAddress");
            fields.add("locale");
            fields.add("postcode");
            fields.add("town");
            // The id is copied only when removeJsonNull is true. CustomerProfile always passes
            // true.
            if (removeJsonNull) {
                fields.add("id");
            }
            for (int i = 0; i < fields.size(); i++) {
                key = fields.get(i);
                if (key.equals("isPrimaryBillingAddress") || key.equals("isPrimaryAddress")) {
                    // A missing flag is skipped, so the later keys (locale, postcode, town, id)
                    // are still copied.
                    if (j.has(key)) {
                        // A flag that is present but not a boolean throws here, so the remaining
                        // keys after it in the list are not copied.
                        json.put(key, j.getBoolean(key));
                    }
                } else {
                    // A missing key is stored as an empty string, so after populate every listed
                    // string key is present for the getters and toString.
                    json.put(key, j.optString(key));
                }
            }
        } catch (Exception e) {
            ApiLogger.logException(e);
        }
    }

    /**
     * Writes into the current object. A later populate replaces that object and loses this value.
     */
    public void setPrimaryAddress(boolean isPrimaryAddress) {
        try {
            json.put("isPrimaryAddress", isPrimaryAddress);
        } catch (Exception e) {
            ApiLogger.logException(e);
        }
    }

    public void setPrimaryBillingAddress(boolean isPrimaryBillingAddress) {
        try {
            json.put("isPrimaryBillingAddress", isPrimaryBillingAddress);
        } catch (Exception e) {
            ApiLogger.logException(e);
        }

    }

    public String getTown() {
        try {
            return json.getString("town");
        } catch (Exception e) {
            ApiLogger.logException(e);
        }
        return null;
    }


    @Override
    public String toString() {
        // A missing key makes getString throw, and the whole result becomes "" rather than a
        // partial address. A CustomerAddress that was never populated has no address1, so it
        // prints as "". Line order is names, address1, address2, town, county, postcode, country.
        try {
            ArrayList<String> data = new ArrayList<>();
            if (firstNameOnly) {
                data.add(json.getString("firstName"));
            } else if (fullName){
                data.add(json.getString("firstName"));
                data.add(json.getString("lastName"));
            }
            data.add(json.getString("address1"));
            data.add(json.getString("address2"));
            data.add(json.getString("town"));
            data.add(json.getString("county"));
            data.add(json.getString("postcode"));
            data.add(json.getString("country"));
            return joinLines(data);

        } catch (Exception e) {
            ApiLogger.logException(e);
        }
        return "";
    }

}
