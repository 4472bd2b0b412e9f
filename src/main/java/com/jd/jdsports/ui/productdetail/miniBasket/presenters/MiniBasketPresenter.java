/*
 * Reads the cart held by CartManager for the mini basket. The formatted total is pushed to the
 * view, while basket products and promotion groups are returned to the caller when asked for.
 * Promotion groups are addressed by index from zero to getPromoGroupCount minus one, the range
 * that getPromoGroup and getPromoGroupProducts accept.
 */
package com.jd.jdsports.ui.productdetail.miniBasket.presenters;

import app.cart2.CartManager;

import com.jd.jdsports.ui.productdetail.miniBasket.miniBasketContract.MiniBasketContract$Presenter;
import com.jd.jdsports.ui.productdetail.miniBasket.miniBasketContract.MiniBasketContract$View;
import com.jd.jdsports.util.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiniBasketPresenter implements MiniBasketContract$Presenter {
    private final CartManager repository;
    private final MiniBasketContract$View view;

    public MiniBasketPresenter(MiniBasketContract$View miniBasketContract$View, CartManager basketManager) {
        this.view = miniBasketContract$View;
        this.repository = basketManager;
        // Registers with the view, so building this presenter is what gives the view its
        // presenter.
        miniBasketContract$View.setPresenter(this);
    }

    public void loadSubtotal() {
        // Pushes the value into the view at once rather than returning it.
        this.view.showSubtotal(this.repository.getTotalFormatted());
    }

    public int getPromoGroupCount() {
        return this.repository.getPromotionGroups().length();
    }

    /**
     * Copies each object of the group's products array into a new array. A missing group, or a
     * group without products, gives an empty array. A non-object entry stops the copy, and the
     * objects copied so far are returned.
     */
    public JSONArray getPromoGroupProducts(int i) {
        JSONArray jSONArray = new JSONArray();
        try {
            JSONObject promoGroup = getPromoGroup(i);
            JSONArray optJSONArray = promoGroup != null ? promoGroup.optJSONArray("products") : null;
            for (int i2 = 0; optJSONArray != null && i2 < optJSONArray.length(); i2++) {
                jSONArray.put(optJSONArray.getJSONObject(i2));
            }
        } catch (JSONException unused) {
        }
        return jSONArray;
    }

    public JSONObject getPromoGroup(int i) {
        try {
            // An index with no object throws JSONException, which is reported and turned into
            // null.
            return this.repository.getPromotionGroups().getJSONObject(i);
        } catch (JSONException e2) {
            Logger.reportException(e2);
            return null;
        }
    }

    public JSONArray getBasketProducts() {
        return this.repository.getCartProducts();
    }

    public void start() {
    }
}
