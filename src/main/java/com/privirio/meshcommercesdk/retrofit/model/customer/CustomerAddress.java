/*
 * Holds one customer address as Gson reads it from and writes it to the account API, with
 * accessors for the app's forms and lists. Several accessors are aliases that share a field.
 * setAddressLine1 and setAddressLine2 write address1 and address2, setCity writes town, and
 * setCounty and setRegion both write county. setDefaultShipping and setDefault write the one flag
 * that isDefaultShipping, isDefaultDelivery and isSelected all read. copy and equals each go
 * through every field, so a new field has to be added to both or a copy stops equalling its
 * original.
 */
package com.privirio.meshcommercesdk.retrofit.model.customer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Gson model of one address of a customer account. The default delivery address carries
 * isPrimaryAddress, the default billing address isPrimaryBillingAddress; the country code travels
 * as "locale" (lower case, e.g. "gb").
 */
public class CustomerAddress {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("customerId")
    @Expose
    private String customerId;

    @SerializedName("addressType")
    @Expose
    private String addressType;

    @SerializedName("firstName")
    @Expose
    private String firstName;

    @SerializedName("lastName")
    @Expose
    private String lastName;

    @SerializedName("companyName")
    @Expose
    private String companyName;

    @SerializedName("houseName")
    @Expose
    private String houseName;

    @SerializedName("address1")
    @Expose
    private String address1;

    @SerializedName("address2")
    @Expose
    private String address2;

    @SerializedName("town")
    @Expose
    private String town;

    @SerializedName("county")
    @Expose
    private String county;

    @SerializedName("postcode")
    @Expose
    private String postcode;

    @SerializedName("country")
    @Expose
    private String country;

    /**
     * Kept apart from country, and equals compares the two separately, so two addresses with the
     * same country name but different codes are unequal.
     */
    @SerializedName("locale")
    @Expose
    private String countryCode;

    @SerializedName("phone")
    @Expose
    private String phone;

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("isPrimaryAddress")
    @Expose
    private boolean defaultShipping;

    @SerializedName("isPrimaryBillingAddress")
    @Expose
    private boolean defaultBilling;

    /**
     * Has a setter but no getter; Gson reads and writes the field itself, so it still travels in
     * the JSON.
     */
    @SerializedName("active")
    @Expose
    private boolean active;

    /**
     * A copy with the same values, so changes to it leave this address as it is.
     */
    public CustomerAddress copy() {
        // Copies field by field; the strings are immutable, so sharing their references still
        // leaves the original untouched when a setter on the copy replaces a value.
        CustomerAddress copy = new CustomerAddress();
        copy.id = id;
        copy.customerId = customerId;
        copy.addressType = addressType;
        copy.firstName = firstName;
        copy.lastName = lastName;
        copy.companyName = companyName;
        copy.houseName = houseName;
        copy.address1 = address1;
        copy.address2 = address2;
        copy.town = town;
        copy.county = county;
        copy.postcode = postcode;
        copy.country = country;
        copy.countryCode = countryCode;
        copy.phone = phone;
        copy.email = email;
        copy.defaultShipping = defaultShipping;
        copy.defaultBilling = defaultBilling;
        copy.active = active;
        return copy;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }

    public String getAddress1() {
        return address1;
    }

    /**
     * Writes address1 despite its name; getAddress1 reads it back.
     */
    public void setAddressLine1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddressLine2(String address2) {
        this.address2 = address2;
    }

    public String getTown() {
        return town;
    }

    /**
     * Writes town despite its name; getTown reads it back.
     */
    public void setCity(String town) {
        this.town = town;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    /**
     * The region is the county.
     */
    public void setRegion(String region) {
        // Shares the field with setCounty, so whichever of the two runs last wins, and getCounty
        // returns that value.
        this.county = region;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isDefaultShipping() {
        return defaultShipping;
    }

    public boolean isDefaultDelivery() {
        return defaultShipping;
    }

    /**
     * The default delivery address is the selected one in address lists.
     */
    public boolean isSelected() {
        // Same flag as isDefaultShipping and isDefaultDelivery, so an address becomes the selected
        // one only through setDefault or setDefaultShipping.
        return defaultShipping;
    }

    public void setDefaultShipping(boolean defaultShipping) {
        this.defaultShipping = defaultShipping;
    }

    /**
     * Sets only the delivery flag; defaultBilling keeps its value.
     */
    public void setDefault(boolean isDefault) {
        this.defaultShipping = isDefault;
    }

    public boolean isDefaultBilling() {
        return defaultBilling;
    }

    public void setDefaultBilling(boolean defaultBilling) {
        this.defaultBilling = defaultBilling;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Equal when every value is equal, so a copy equals its original.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses instanceof rather than getClass, so an instance of a subclass can equal a
        // CustomerAddress with the same values.
        if (!(o instanceof CustomerAddress)) {
            return false;
        }
        CustomerAddress other = (CustomerAddress) o;
        // Compares the three booleans first as the cheap check. Objects.equals treats two nulls as
        // equal, so two addresses that both lack, say, a phone number can still be equal.
        return defaultShipping == other.defaultShipping && defaultBilling == other.defaultBilling
                && active == other.active && Objects.equals(id, other.id)
                && Objects.equals(customerId, other.customerId) && Objects.equals(addressType, other.addressType)
                && Objects.equals(firstName, other.firstName) && Objects.equals(lastName, other.lastName)
                && Objects.equals(companyName, other.companyName) && Objects.equals(houseName, other.houseName)
                && Objects.equals(address1, other.address1) && Objects.equals(address2, other.address2)
                && Objects.equals(town, other.town) && Objects.equals(county, other.county)
                && Objects.equals(postcode, other.postcode) && Objects.equals(country, other.country)
                && Objects.equals(countryCode, other.countryCode) && Objects.equals(phone, other.phone)
                && Objects.equals(email, other.email);
    }

    @Override
    public int hashCode() {
        // Hashes 8 of the 19 fields that equals compares, which keeps equal addresses at equal
        // hashes because they agree on those 8 too. Addresses that differ only in, say, phone or
        // the flags share a hash and are told apart by equals. Changing any of the 8 after the
        // object is used as a HashMap key or HashSet element strands the entry.
        return Objects.hash(id, firstName, lastName, address1, address2, town, postcode, countryCode);
    }
}
