/*
 * View contract for delivery details: shows loading, delivery text, or an error resource.
 */
package com.jd.jdsports.ui.productdetail.delivery;

import com.jd.jdsports.ui.BaseView;

public interface ProductDetailDeliveryContract$View extends BaseView<ProductDetailDeliveryContract$Presenter> {
    void showLoading();

    void showDeliveryInfo(String deliveryInfo);

    void showError(int errorMessageRes);
}
