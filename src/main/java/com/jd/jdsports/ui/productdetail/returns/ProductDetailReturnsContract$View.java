/*
 * Declares the view side of the returns panel: a progress state, an integer error code, or the
 * returns text.
 */
package com.jd.jdsports.ui.productdetail.returns;

import com.jd.jdsports.ui.BaseView;

public interface ProductDetailReturnsContract$View extends BaseView<ProductDetailReturnsContract$Presenter>
{
    void showProgress();

    void showError(int code);

    void showReturns(String returns);
}
