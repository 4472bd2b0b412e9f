/*
 * Presenter contract for loading product description and prices, with member pricing.
 */
package com.jd.jdsports.ui.productdetail.description;

import com.jd.jdsports.ui.BasePresenter;

public interface ProductDetailDescriptionContract$Presenter extends BasePresenter {
    void loadDescription(String productId, boolean showMemberPrice);
}
