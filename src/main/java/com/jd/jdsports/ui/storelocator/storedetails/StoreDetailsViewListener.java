/*
 * Lets the store details screen ask whether location and calling are enabled.
 */
package com.jd.jdsports.ui.storelocator.storedetails;

public interface StoreDetailsViewListener {
    boolean isLocationEnabled();

    boolean isCallEnabled();
}
