package com.jd.jdsports.ui.pickfromstore;

/**
 * One store of a stock search joined with its stock of the chosen size: where it is, how far, its
 * opening times and phone, and the stock level text with whether it counts as in stock.
 */
public class StoresWithStocks {

    private final String id;
    private final String storeId;
    private final float distance;
    private final String distanceUnits;
    private final String fullFasciaName;
    private final String address;
    private final String openMon;
    private final String openSat;
    private final String openSun;
    private final String phone;
    private final String latitude;
    private final String longitude;
    private final String stockLevel;
    private final boolean inStock;

    public StoresWithStocks(String id, String storeId, float distance, String distanceUnits,
                            String fullFasciaName, String address, String openMon, String openSat,
                            String openSun, String phone, String latitude, String longitude,
                            String stockLevel, boolean inStock) {
        this.id = id;
        this.storeId = storeId;
        this.distance = distance;
        this.distanceUnits = distanceUnits;
        this.fullFasciaName = fullFasciaName;
        this.address = address;
        this.openMon = openMon;
        this.openSat = openSat;
        this.openSun = openSun;
        this.phone = phone;
        this.latitude = latitude;
        this.longitude = longitude;
        this.stockLevel = stockLevel;
        this.inStock = inStock;
    }

    public String getStoreId() {
        return storeId;
    }

    public float getDistance() {
        return distance;
    }

    public String getDistanceUnits() {
        return distanceUnits;
    }

    public String getAddress() {
        return address;
    }

    /**
     * The stock level text the search sent for this store.
     */
    public String getStockStatus() {
        return stockLevel;
    }

    public boolean isInStock() {
        return inStock;
    }
}
