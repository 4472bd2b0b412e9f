package com.jd.jdsports.ui.pickfromstore;

import com.jd.jdsports.ui.BasePresenter;

public interface CheckStoreStockContract$Presenter extends BasePresenter {

    void checkLocationPermission();

    /**
     * Search Pick from Store by co-ordinates.
     * Coordinates are a latitude/longitude pair, where those values are done as doubles.
     */
    void searchByCoordinates(double latitude, double longitude, String sizeId, Integer noOfPlu);

    void clearResults();

    /**
     * Returns an empty string when there is no stored result.
     */
    String getResultLabel();

    /**
     * Search Pick from Store by postcode.
     */
    void searchByPostcode(String postCode, String sizeId, Integer noOfPlu);

    /**
     * optionPos indexes the cached product's sorted options. Nothing happens unless a search has
     * already stored results.
     */
    void saveSelectedStore(String productId, int optionPos);

    /**
     * Returns false when the product is not cached or has no sorted options.
     */
    boolean showStockStatus(String productId);
}
