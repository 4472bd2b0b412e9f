/*
 * Declares the presenter side of the returns panel, which loads returns text for a label code.
 */
package com.jd.jdsports.ui.productdetail.returns;

import com.jd.jdsports.ui.BasePresenter;

public interface ProductDetailReturnsContract$Presenter extends BasePresenter
{
    void loadReturns(String availabilityLabelCode);
}
