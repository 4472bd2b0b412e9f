/*
 * Actions a brand list screen asks for: keyword filtering, opening a brand's products, and loading
 * brand details.
 */
package com.jd.jdsports.ui.brands;

import com.jd.jdsports.ui.BasePresenter;

public interface BrandListFragmentContract$Presenter extends BasePresenter {
    void loadBrandList(String brandKeyword);

    void openBrandPage(String brandName);

    void loadBrandDetails(String screenName, String brandUrl);
}
