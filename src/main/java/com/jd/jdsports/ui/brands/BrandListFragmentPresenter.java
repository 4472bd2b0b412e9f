/*
 * Connects the brand list view to the brand list manager. loadBrandDetails fetches brands using
 * client headers built from the view's context. loadBrandList filters them by keyword.
 * openBrandPage passes a brand to the deep-link navigator's product list, and both loads send
 * their results straight to view.showBrands.
 */
package com.jd.jdsports.ui.brands;

import app.tracking.core.ClientHeaders;
import app.callback.ResultCallback;
import app.brands.BrandListManager;
import app.api.model.search.BrandSearchResult;

import com.jd.jdsports.deeplink.DeepLinkNavigator;
import com.jd.jdsports.util.AppUtils;
import com.jd.jdsports.util.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class BrandListFragmentPresenter implements BrandListFragmentContract$Presenter {
    private BrandListFragmentContract$View view;
    private BrandListManager repository;

    public BrandListFragmentPresenter(BrandListFragmentContract$View view, BrandListManager repository) {
        this.view = view;
        this.repository = repository;
        view.setPresenter(this);
    }

    @Override
    public void loadBrandList(String brandKeyword) {

        // Filter errors are ignored, so the screen keeps whatever it showed before.
        repository.filterBrands(brandKeyword, new ResultCallback<BrandSearchResult>() {
            @Override
            public void onSuccess(BrandSearchResult result) {
                view.showBrands(result);
            }
            @Override
            public void onError(int error) {
                // Do nothing
            }
        });
    }

    @Override
    public void openBrandPage(String brandName) {
        JSONObject json = new JSONObject();
        try {
            json.put("brandname", brandName);
        } catch (JSONException e) {
            Logger.reportException(e);
        }
        // the brand list screen takes the plain name (its list searches by brand); elsewhere the name
        // goes as the filter JSON
        String filters = view.getContext() instanceof BrandListActivity ? brandName : json.toString();
        DeepLinkNavigator.getInstance().openProductList(view.getContext(), null, filters, null, null,  false,null, false, true, null);
    }

    @Override
    public void start() {
        //Do nothing;
    }

    @Override
    public void loadBrandDetails(String brandsUrlKey,String brandsUrl) {
        view.setLoadingIndicator(true);
        // Headers are built from the view's context, so the view must have one when this runs.
        ClientHeaders tracker = new ClientHeaders(view.getContext());
        repository.loadBrands(tracker, new ResultCallback<BrandSearchResult>() {
            @Override
            public void onSuccess(BrandSearchResult result) {
                view.showBrands(result);
                view.setLoadingIndicator(false);
            }

            @Override
            public void onError(int error) {
                // Code 1 shows the no-brands message instead of an error, and other codes map to a
                // string resource through AppUtils. The indicator is cleared after either case.
                if(error == 1){
                    view.showNoBrandsMessage(true);
                }else {
                    view.showErrorMessage(AppUtils.getErrorStringResId(error));
                }
                view.setLoadingIndicator(false);
            }
        });
    }
}
