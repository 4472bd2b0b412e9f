package com.privirio.meshcommercesdk.retrofit.model.customer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one address suggestion: its id and the text shown for it, and, in the answer to
 * a retrieve, the address fields (same keys as Postcode).
 */
public class PredictiveAddress {

    @SerializedName("ID")
    @Expose
    private String id;

    @SerializedName("addressString")
    @Expose
    private String label;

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

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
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
