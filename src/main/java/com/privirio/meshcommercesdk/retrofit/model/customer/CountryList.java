package com.privirio.meshcommercesdk.retrofit.model.customer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the billing or delivery countries of a store.
 */
public class CountryList {

    @SerializedName("countries")
    @Expose
    private List<DeliveryMethod> countries = new ArrayList<>();

    public List<DeliveryMethod> getCountries() {
        return countries;
    }
}
