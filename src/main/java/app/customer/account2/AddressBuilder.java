/*
 * Collects address values one setter at a time and turns them into an AddressSummary. Each setter
 * stores its argument and returns the same builder, so calls can be chained. build passes all
 * eleven fields to the AddressSummary constructor in a fixed order, and any field never set is
 * passed as null. CustomerProfile fills only the id, address string and rel for list results, and
 * only the postal fields for a single-address result.
 */
package app.customer.account2;

public class AddressBuilder {
    private String id, label, address1, address2, town, county, country, postcode, locale, addressString, rel;

    public AddressSummary build() {
        // The argument order must match the AddressSummary constructor's parameters. build does
        // not reset the fields, so a second call yields another summary with the same values.
        return new AddressSummary(this.id, this.label, this.address1, this.address2, this.town, this.county, this.country, this.postcode, this.locale, this.addressString, this.rel);
    }

    public AddressBuilder setAddress1(String address1) {
        this.address1 = address1;
        return this;
    }

    public AddressBuilder setAddress2(String address2) {
        this.address2 = address2;
        return this;
    }

    public AddressBuilder setCountry(String country) {
        this.country = country;
        return this;
    }

    public AddressBuilder setCounty(String county) {
        this.county = county;
        return this;
    }

    public AddressBuilder setAddressString(String string) {
        this.addressString = string;
        return this;
    }

    public AddressBuilder setId(String id) {
        this.id = id;
        return this;
    }

    public AddressBuilder setLocale(String locale) {
        this.locale = locale;
        return this;
    }

    public AddressBuilder setPostcode(String postcode) {
        this.postcode = postcode;
        return this;
    }

    public AddressBuilder setTown(String town) {
        this.town = town;
        return this;
    }

    public AddressBuilder setRel(String rel) {
        this.rel = rel;
        return this;
    }


}
