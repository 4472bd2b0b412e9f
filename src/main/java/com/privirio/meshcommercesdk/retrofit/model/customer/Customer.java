/*
 * Holds one customer account as Gson maps it to and from JSON, with each field tied to its JSON
 * key by SerializedName. clone gives a copy for editing: plain fields are copied, loyalty is
 * shared, and the copy's address list is a new list of each address's copy(). Several accessors
 * are aliases of a single field. getDefaultAddress picks the shipping default out of the address
 * list.
 */
package com.privirio.meshcommercesdk.retrofit.model.customer;

import app.customer.account2.LoyaltyInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of a customer account as the customers endpoints send and receive it.
 */
public class Customer {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("customerUid")
    @Expose
    private String customerUid;

    @SerializedName("journeyUid")
    @Expose
    private String journeyUid;

    @SerializedName("firstName")
    @Expose
    private String firstName;

    @SerializedName("lastName")
    @Expose
    private String lastName;

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("password")
    @Expose
    private String password;

    @SerializedName("phone")
    @Expose
    private String phone;

    @SerializedName("gender")
    @Expose
    private String gender;

    @SerializedName("dateOfBirth")
    @Expose
    private String dateOfBirth;

    /**
     * The JSON key is isGuest while the field is guest; SerializedName links the two, so renaming
     * the field leaves the JSON unchanged.
     */
    @SerializedName("isGuest")
    @Expose
    private boolean guest;

    @SerializedName("marketingOptIn")
    @Expose
    private boolean marketingOptIn;

    @SerializedName("active")
    @Expose
    private boolean active;

    @SerializedName("loyalty")
    @Expose
    private LoyaltyInfo loyalty;

    /**
     * Starts as an empty list, but JSON holding null for this key leaves it null, which is why
     * clone and getDefaultAddress check for null.
     */
    @SerializedName("addresses")
    @Expose
    private List<CustomerAddress> addresses = new ArrayList<>();

    /**
     * The contact details of a customer: its phone number.
     */
    public static class ContactDetails {
        /**
         * Set once from the customer's phone when getContactDetails is called; later changes to
         * the customer's phone do not reach an instance already handed out.
         */
        private final String phone;

        ContactDetails(String phone) {
            this.phone = phone;
        }

        public String getPhone() {
            return phone;
        }
    }

    /**
     * A copy whose address list holds copies, so changing it leaves this customer as it is.
     */
    @Override
    public Customer clone() {
        Customer copy = new Customer();
        copy.id = id;
        copy.customerUid = customerUid;
        copy.journeyUid = journeyUid;
        copy.firstName = firstName;
        copy.lastName = lastName;
        copy.email = email;
        copy.password = password;
        copy.phone = phone;
        copy.gender = gender;
        copy.dateOfBirth = dateOfBirth;
        copy.guest = guest;
        copy.marketingOptIn = marketingOptIn;
        copy.active = active;
        // The loyalty object is shared rather than copied, so changes made to it through the copy
        // also show on this customer.
        copy.loyalty = loyalty;
        // A null list stays null in the copy, while an empty list becomes a new empty list.
        if (addresses != null) {
            copy.addresses = new ArrayList<>();
            for (CustomerAddress address : addresses) {
                copy.addresses.add(address.copy());
            }
        } else {
            copy.addresses = null;
        }
        return copy;
    }

    public String getId() {
        return id;
    }

    /**
     * Reads the same id field as getId.
     */
    public String getCustomerId() {
        return id;
    }

    public String getCustomerUid() {
        return customerUid;
    }

    public String getJourneyUid() {
        return journeyUid;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhoneNumber() {
        return phone;
    }

    /**
     * getPhoneNumber, getTelephone and getContactDetails all read the one phone field.
     */
    public String getTelephone() {
        return phone;
    }

    public void setPhoneNumber(String phone) {
        this.phone = phone;
    }

    public ContactDetails getContactDetails() {
        return new ContactDetails(phone);
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public boolean isGuest() {
        return guest;
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    public void setMarketingOptIn(boolean marketingOptIn) {
        this.marketingOptIn = marketingOptIn;
    }

    /**
     * Alias of setMarketingOptIn; both write marketingOptIn.
     */
    public void setOptIn(boolean optIn) {
        this.marketingOptIn = optIn;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public LoyaltyInfo getLoyaltyInfo() {
        return loyalty;
    }

    public List<CustomerAddress> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<CustomerAddress> addresses) {
        this.addresses = addresses;
    }

    /**
     * The default delivery address, or null when there is none.
     */
    public CustomerAddress getDefaultAddress() {
        if (addresses != null) {
            for (CustomerAddress address : addresses) {
                // The first address marked as default shipping wins, and any later ones marked the
                // same way are ignored; a null or empty list gives null.
                if (address.isDefaultShipping()) {
                    return address;
                }
            }
        }
        return null;
    }

    public CustomerAddress getAddress() {
        // Alias of getDefaultAddress, so it also returns null when no address is the shipping
        // default.
        return getDefaultAddress();
    }
}
