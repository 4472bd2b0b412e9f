package com.privirio.meshcommercesdk.retrofit.model.customer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one address found by a postcode lookup. The views read it back as JSON, by these
 * keys.
 */
public class Postcode {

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

    @SerializedName("locale")
    @Expose
    private String locale;
}
