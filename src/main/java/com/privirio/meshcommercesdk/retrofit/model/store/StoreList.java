/*
 * Wraps a page of store results from JSON; getStores returns null when the response has no
 * "stores" key, so callers need a null check.
 */
package com.privirio.meshcommercesdk.retrofit.model.store;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoreList {

    @SerializedName("count")
    @Expose
    private Integer count;

    @SerializedName("start")
    @Expose
    private Integer start;

    @SerializedName("stores")
    @Expose
    private List<Store> stores = null;

    public List<Store> getStores() {
        return stores;
    }
}
