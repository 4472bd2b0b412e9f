/*
 * Calls a brand list screen answers: the loading state, an error by string resource id, a
 * no-brands toggle, the brand result, and the Context the presenter needs.
 */
package com.jd.jdsports.ui.brands;

import android.content.Context;

import app.api.model.search.BrandSearchResult;

import com.jd.jdsports.ui.BaseView;

public interface BrandListFragmentContract$View extends BaseView<BrandListFragmentContract$Presenter> {
    void setLoadingIndicator(boolean active);

    void showErrorMessage(int errorMessage);

    void showNoBrandsMessage(boolean isShown);

    void showBrands(BrandSearchResult brandLists);

    Context getContext();
}
