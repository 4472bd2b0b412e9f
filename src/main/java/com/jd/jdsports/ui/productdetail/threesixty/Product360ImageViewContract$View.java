package com.jd.jdsports.ui.productdetail.threesixty;

import app.media.image.ProductImage;

import com.jd.jdsports.ui.BaseView;

import java.util.List;

/**
 * Defines a view to display 360 degree product image
 * viewer in product detail page
 */
public interface Product360ImageViewContract$View extends BaseView<Product360ImageViewContract$Presenter> {

    /**
     * Receives the images returned for the product code.
     */
    void showImages(List<ProductImage> urls);

    void showPlaceholder();

    /**
     * Receives the error code from the repository. Loading has already been switched off.
     */
    void showError(int errorCode);

    /**
     * True while a load is in progress. Both callback paths set it back to false.
     */
    void setLoading(boolean flag);

}
