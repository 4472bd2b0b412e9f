package com.privirio.meshcommercesdk.retrofit.model.customer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One country of a CountryList, by its ISO code (e.g. "GB").
 */
public class DeliveryMethod {

    @SerializedName("code")
    @Expose
    private String code;

    public String getCode() {
        return code;
    }
}
