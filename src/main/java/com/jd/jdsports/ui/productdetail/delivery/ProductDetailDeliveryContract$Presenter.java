/*
 * Presenter contract for loading a product's delivery information by product code.
 */
package com.jd.jdsports.ui.productdetail.delivery;

import com.jd.jdsports.ui.BasePresenter;

public interface ProductDetailDeliveryContract$Presenter extends BasePresenter{
    void loadDeliveryOptions(String productCode);
}
