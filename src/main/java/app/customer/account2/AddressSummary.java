package app.customer.account2;

/**
 * One address from the address lookup: a suggestion (id, addressString, rel) or a resolved
 * address. Built by AddressBuilder.
 */
public class AddressSummary {
    private String id, label, address1, address2, town, county, country, postcode, locale, addressString, rel;

    public AddressSummary(String id, String label, String address1, String address2, String town, String county,
                          String country, String postcode, String locale, String addressString, String rel) {
        this.id = id;
        this.label = label;
        this.address1 = address1;
        this.address2 = address2;
        this.town = town;
        this.county = county;
        this.country = country;
        this.postcode = postcode;
        this.locale = locale;
        this.addressString = addressString;
        this.rel = rel;
    }

    /** The label, else the suggestion's text (the lookup gives an addressString, no label). */
    public String getLabel() {
        return label != null ? label : addressString;
    }

    public String getId() {
        return id;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getTown() {
        return town;
    }

    public String getCounty() {
        return county;
    }

    public String getPostcode() {
        return postcode;
    }
}
