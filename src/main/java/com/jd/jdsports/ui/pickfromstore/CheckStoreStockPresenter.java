/*
 * Runs the store-stock lookup for a product. A search by postcode or by coordinates goes through
 * storeApi with a callback, and a response that has stores is kept in stocksResult until it is
 * cleared or replaced. The view is driven through loading, error and results calls.
 * saveSelectedStore needs that stored response: it takes the SKU of the chosen size from the
 * cached product, joins the stocks for that SKU with the store details, shows them and sends an
 * analytics record labelled with the last search mode. showStockStatus separately lists each size
 * of the cached product with its in-stock flag.
 */
package com.jd.jdsports.ui.pickfromstore;

import android.Manifest;
import android.annotation.SuppressLint;

import app.callback.ResultCallback;
import app.product.navigation.NavigationRepository;
import app.cart.CartManager;
import c.i.a.i.f.catalog.Product;
import c.i.a.i.f.catalog.SortedOption;
import app.store.locator.StoreInfo;
import app.store.locator.StoreSearchResponse;
import app.store.locator.StoreStock;
import app.tracking.core.Switchable;

import com.jd.ifa.R;
import com.jd.jdsports.analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CheckStoreStockPresenter implements CheckStoreStockContract$Presenter {

    private final CartManager storeApi;
    /**
     * Holds the last response that had at least one store. It is null before any search, at the
     * start of each search, after clearResults, and after a search that failed or found nothing.
     */
    private StoreSearchResponse stocksResult;
    private final CheckStoreStockContract$View view;
    private final NavigationRepository stockRepository;
    private final Switchable session;
    /**
     * Records which kind of search ran last, and its label goes into the analytics record in
     * saveSelectedStore. It starts as LOCATION_SEARCH, which is also what a postcode search sets.
     */
    private ResultMode resultMode = ResultMode.LOCATION_SEARCH;

    public CheckStoreStockPresenter(CheckStoreStockContract$View view, CartManager storeApi,
        NavigationRepository stockRepository, Switchable session) {
        this.view = view;
        this.storeApi = storeApi;
        this.stockRepository = stockRepository;
        this.session = session;
        // Registers this presenter with the view during construction, so the view holds it before
        // start() is called.
        view.setPresenter(this);
    }

    /**
     * Lint's missing-permission check is silenced here because the fine-location grant is checked
     * at runtime before requestLocation is called.
     */
    @Override
    @SuppressLint("MissingPermission")
    public void checkLocationPermission() {
        if (view.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Permission has already been granted, we will continue.
            view.requestLocation();
        } else {
            // We must first ask for permission.
            view.requestLocationPermission();
        }
    }

    /**
     * The latitude and longitude are sent as String.valueOf text, so 53.48 becomes "53.48".
     * Clearing the old result first makes saveSelectedStore return early until this search
     * succeeds.
     */
    @Override
    public void searchByCoordinates(double latitude, double longitude, String sizeId,
        Integer noOfPlu) {
        // reset any previous results
        stocksResult = null;
        // prepare view
        view.showLoading();
        // Hides the result list while the request is out.
        view.setResultsVisible(false);

        // Set before the request, so the analytics label matches this search whenever the store is
        // saved after the response.
        resultMode = ResultMode.CURRENT_LOCATION;

        // do the search
        storeApi.addToCart(session, sizeId, String.valueOf(latitude), String.valueOf(longitude),
            noOfPlu, new ResultCallback<StoreSearchResponse>() {

                @Override
                public void onError(int errorMessageResId) {
                    // now we've finished we can hide the loading indicator
                    view.hideLoading();
                    // The callback gives a string resource id, and the view turns it into text
                    // before showing it.
                    view.showError(view.getStringById(errorMessageResId));
                }

                @Override
                public void onSuccess(StoreSearchResponse result) {
                    // now we've finished we can hide the loading indicator
                    view.hideLoading();
                    // do we have results?

                    if (result != null && result.getCount() > 0) {
                        // Only a response with a positive count is kept, which is exactly what
                        // saveSelectedStore checks for.
                        stocksResult = result;
                        view.showResults();
                    } else if(result != null && result.getWarningText() != null){
                        // When there are no stores but there is a warning, the server's warning
                        // text is shown as it is.
                        view.showError(result.getWarningText());
                    } else{
                        // A null response, or one with no stores and no warning, falls back to the
                        // NO_STORES_FOUND message.
                        view.showErrorCode(PickFromStoreErrorEnum.NO_STORES_FOUND);
                    }
                }
            });
    }

    @Override
    public void clearResults() {
        stocksResult = null;
    }

    @Override
    public String getResultLabel() {
        // Returns the response's search term. It returns "" when there is no stored result or the
        // term is empty, and a null term is returned unchanged.
        return stocksResult != null && !"".equals(stocksResult.getSearchTermText()) ?
            stocksResult.getSearchTermText() :
            "";
    }

    /**
     * Follows the same flow as searchByCoordinates, but sends the trimmed postcode through
     * storeApi.addToWishlist.
     */
    @Override
    public void searchByPostcode(String postCode, String sizeId, Integer noOfPlu) {
        // reset any previous results
        stocksResult = null;

        // clean the search term
        if (postCode == null || "".equalsIgnoreCase(postCode.trim())) {
            // A null or whitespace-only postcode stops here with an error and no request. The old
            // result has already been cleared, and the loading indicator is never shown.
            view.showErrorCode(PickFromStoreErrorEnum.POST_CODE_EMPTY);
            return;
        }
        // Trimmed, so " AB1 2CD " is sent as "AB1 2CD".
        String entry = postCode.trim();
        // prepare view
        view.showLoading();
        view.setResultsVisible(false);

        resultMode = ResultMode.LOCATION_SEARCH;
        // do the search
        storeApi.addToWishlist(session, sizeId, entry, noOfPlu,

            new ResultCallback<StoreSearchResponse>() {
            @Override
            public void onError(int errorMessageResId) {
                // now we've finished we can hide the loading indicator
                view.hideLoading();
                view.showError(view.getStringById(errorMessageResId));
            }

            @Override
            public void onSuccess(StoreSearchResponse result) {
                // now we've finished we can hide the loading indicator
                view.hideLoading();
                // do we have results?
                if (result != null && result.getCount() > 0) {
                    // Has the same three outcomes as the coordinate search: keep and show the
                    // result, show the warning, or show NO_STORES_FOUND.
                    stocksResult = result;
                    view.showResults();
                } else if(result != null && result.getWarningText() != null){
                    view.showError(result.getWarningText());
                } else{
                    view.showErrorCode(PickFromStoreErrorEnum.NO_STORES_FOUND);
                }
            }
        });
    }

    /**
     * Returns the SKU of the sorted option at pos. It returns null when the product, its options
     * or that index is missing, so with three options, pos 3 gives null.
     */
    private String getStoreCodeAt(Product product, int pos) {
        if (product != null && product.getSortedOptions() != null && product.getSortedOptions().size() > pos) {
            return product.getSortedOptions().get(pos).getProduct().getSKU();
        } else {
            return null;
        }
    }

    /**
     * Hides the result list first, then stops quietly if there is no stored result or the chosen
     * size cannot be resolved. Otherwise it shows the matching stores and sends an analytics
     * record made of plu and sizeId followed by one status-storeId entry per store, all separated
     * by semicolons.
     */
    @Override
    public void saveSelectedStore(String plu, int pos) {
        view.setResultsVisible(false);

        if (stocksResult == null || stocksResult.getCount() <= 0) {
            return;
        }
        // The option position picks the size, and that size's SKU is the key into the response's
        // stock map.
        String sizeId = getStoreCodeAt(stockRepository.getCachedProduct(plu), pos);
        if (sizeId == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(plu).append(";");
        builder.append(sizeId).append(";");
        List<StoresWithStocks> storesWithStocks = buildStoresWithStocks(sizeId);
        if (storesWithStocks != null && storesWithStocks.size() > 0) {
            view.showStores(storesWithStocks);
            for (StoresWithStocks store : storesWithStocks) {
                // For example, plu 123, SKU 456 and the stores In Stock/7 and Out of Stock/9 give
                // "123;456;In Stock-7;Out of Stock-9" once the last semicolon is dropped.
                builder.append(String.format("%s-%s", store.getStockStatus(), store.getStoreId())).append(";");
            }
        } else {
            // With no matching stores the record is still sent, holding only plu and sizeId.
            view.showErrorCode(PickFromStoreErrorEnum.NO_STORES_FOUND);
        }

        // drop the trailing separator
        builder.replace(builder.length() - 1, builder.length(), "");
        AnalyticsTracker.getInstance().trackStoreStockSearch(resultMode.getLabel(), builder.toString());
    }

    /**
     * Joins the stock entries listed under the given SKU with store details from the same
     * response. Each store is found by indexOf on a StoreInfo built from the stock entry's store
     * ID, so the match depends on StoreInfo's equals. Stock entries without a match are skipped.
     * Returns null when the SKU, the stored result, the stock list for that SKU or the store list
     * is missing, and it can return an empty list.
     */
    private List<StoresWithStocks> buildStoresWithStocks(String storeCode) {
        if (storeCode == null || stocksResult == null) {
            return null;
        }
        List<StoresWithStocks> result = new ArrayList<>();
        Map<String, List<StoreStock>> map = stocksResult.getStoresWithStock();
        List<StoreStock> storeList = map.get(storeCode);
        List<StoreInfo> infoList = stocksResult.getStores();

        if (storeList == null || infoList == null) {
            return null;
        }
        int infoLocation;
        StoreInfo info;
        StoresWithStocks withStocks;
        for (StoreStock store : storeList) {
            infoLocation = infoList.indexOf(new StoreInfo(store.getStoreID()));
            if (infoLocation >= 0) {
                info = infoList.get(infoLocation);
                // Distance, name, address, opening times, phone and position come from the store
                // details, while the stock level and in-stock flag come from the stock entry.
                withStocks = new StoresWithStocks(info.getId(), store.getStoreID(),
                        Float.valueOf(info.getDistance()).floatValue(),
                        info.getDistanceUnits(),
                        info.getFullFasciaName(),
                        info.getAddress2(),
                        info.getOpenMon(),
                        info.getOpenSat(),
                        info.getOpenSun(),
                        info.getPhone(),
                        info.getLatitude(),
                        info.getLongitude(),
                        store.getStockLevel(),
                        store.getInStock());
                result.add(withStocks);
            }
        }
        return result;
    }

    @Override
    public void start() {
        view.initViews();
    }

    @Override
    public boolean showStockStatus(String plu) {
        // Returns false and shows nothing unless the repository, the cached product and its sorted
        // options all exist. Otherwise the three arrays share indexes: entry i holds option i's
        // name, its SKU, and whether its stock status equals IN STOCK ignoring case.
        if (stockRepository != null) {
            Product product = stockRepository.getCachedProduct(plu);
            if (product != null) {
                List<SortedOption> sortedOptions = product.getSortedOptions();
                if (sortedOptions != null) {
                    String[] sizes = new String[sortedOptions.size()];
                    String[] sizeIds = new String[sortedOptions.size()];
                    boolean[] stockStatus = new boolean[sortedOptions.size()];
                    for (int i = 0; i < sizes.length; i++) {
                        sizes[i] = sortedOptions.get(i).getName();
                        sizeIds[i] = sortedOptions.get(i).getProduct().getSKU();
                        // For example, "In Stock" gives true and "Low Stock" gives false.
                        stockStatus[i] = (sortedOptions.get(i).getProduct().getStockStatus().equalsIgnoreCase("IN STOCK"));
                    }
                    view.showStockStatuses(sizes, sizeIds, stockStatus);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Supplies the labels sent as the search type in the store-stock analytics record.
     */
    public enum ResultMode {
        LOCATION_SEARCH("Location Search"),
        CURRENT_LOCATION("Use Current Location");

        private final String label;

        ResultMode(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * Lists the errors the view shows through showErrorCode, each carrying the string resource id
     * of its message.
     */
    public enum PickFromStoreErrorEnum {
        POST_CODE_EMPTY(R.string.order_details_delivery_input_postcode_empty_text),
        NO_STORES_FOUND(R.string.pfs_no_store_found);

        private final int messageResId;

        PickFromStoreErrorEnum(int messageResId) {
            this.messageResId = messageResId;
        }

        public int getMessageResId() {
            return messageResId;
        }
    }
}
