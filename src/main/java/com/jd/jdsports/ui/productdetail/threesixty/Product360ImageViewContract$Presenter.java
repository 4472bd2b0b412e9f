package com.jd.jdsports.ui.productdetail.threesixty;

import app.tracking.core.Switchable;

import com.jd.jdsports.ui.BasePresenter;

/**
 * Presenter side of the 360 degree product image viewer.
 */
public interface Product360ImageViewContract$Presenter extends BasePresenter {

    /**
     * Loads the spin images of the product code into the view.
     */
    void loadImages(Switchable switchable, String code);
}
