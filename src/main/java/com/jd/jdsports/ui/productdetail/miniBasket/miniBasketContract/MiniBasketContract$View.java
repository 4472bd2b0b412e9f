/*
 * View side of the mini basket contract, which receives the formatted cart subtotal as a string.
 */
package com.jd.jdsports.ui.productdetail.miniBasket.miniBasketContract;

import com.jd.jdsports.ui.BaseView;

public interface MiniBasketContract$View extends BaseView<MiniBasketContract$Presenter> {
    void showSubtotal(String subtotal);
}
