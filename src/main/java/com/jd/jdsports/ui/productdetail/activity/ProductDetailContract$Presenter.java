package com.jd.jdsports.ui.productdetail.activity;

import com.jd.jdsports.ui.BasePresenter;

/**
 * Marker contract for the product detail screen; it adds nothing to BasePresenter.
 */
public interface ProductDetailContract$Presenter extends BasePresenter {
    }
