/*
 * View contract that receives individual product fields, prices, loading and content visibility,
 * and errors. It also supplies the Context and product id that the presenter passes to the price
 * formatter.
 */
package com.jd.jdsports.ui.productdetail.description;

import android.content.Context;

import com.jd.jdsports.ui.BaseView;

public interface ProductDetailDescriptionContract$View extends BaseView<ProductDetailDescriptionContract$Presenter> {
    void showLoading();

    void setContentVisible(boolean visible);

    void setLoading(boolean loading);

    void setBrand(String brand);

    void setProductName(String productName);

    void setCareInfo(String careInfo);

    void setColour(String colour);

    void setMaterial(String material);

    void showPrice(String price);

    void showDiscountedPrice(String discountedPrice, String savedPrice);

    void showError(int errorMessageRes);

    Context getContext();

    String getProductId();
}
