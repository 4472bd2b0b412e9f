/*
 * Presenter side of the mini basket contract: queries for basket products and promotion groups,
 * plus a request to push the subtotal to the view.
 */
package com.jd.jdsports.ui.productdetail.miniBasket.miniBasketContract;

import com.jd.jdsports.ui.BasePresenter;

import org.json.JSONArray;
import org.json.JSONObject;

public interface MiniBasketContract$Presenter extends BasePresenter {
    JSONArray getBasketProducts();

    JSONObject getPromoGroup(int i);

    int getPromoGroupCount();

    JSONArray getPromoGroupProducts(int i);

    void loadSubtotal();
}
