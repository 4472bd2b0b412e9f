/*
 * The screen side of the store-stock check. The presenter calls it to ask for location permission
 * and a location fix, to switch loading and results visibility, to show errors as text or as an
 * error enum, and to show the found stores or the stock for each size.
 */
package com.jd.jdsports.ui.pickfromstore;

import com.jd.jdsports.ui.BaseView;

import java.util.List;

public interface CheckStoreStockContract$View extends BaseView<CheckStoreStockContract$Presenter> {

    boolean hasPermission(String locationPermission);

    void requestLocationPermission();

    void requestLocation();

    void showLoading();

    void showError(String errorText);

    void showStores(List<StoresWithStocks> stockInfoList);

    void hideLoading();

    void setResultsVisible(boolean visible);

    String getStringById(int stringId);

    void initViews();

    void showResults();

    void showStockStatuses(String[] size, String[] sizeIds, boolean[] inStock);

    void showErrorCode(CheckStoreStockPresenter.PickFromStoreErrorEnum error);
}
