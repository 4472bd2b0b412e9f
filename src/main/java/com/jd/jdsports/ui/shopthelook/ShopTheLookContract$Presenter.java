package com.jd.jdsports.ui.shopthelook;

import com.jd.jdsports.ui.BasePresenter;

import java.util.List;

import org.json.JSONArray;

import app.tracking.core.Switchable;
import c.i.a.i.f.catalog.Product;

/**
 * Presenter side of shop the look: the looks, their sizes and stock, and adding one product or
 * the whole look to the basket or a list.
 */
public interface ShopTheLookContract$Presenter extends BasePresenter {

    void loadLooks(Switchable connection, List<String> lookIds);

    String getStockMessage(int idx, int position);

    void addProductToBag(String productId, JSONArray tracking, boolean track);

    void setTitle(String title);

    void checkStockAndAdd();

    void loadLookDetails(String productId, boolean followUp);

    void addLookToCart(int listId, String productId, Product prodId, String option);

    void loadLook(String id, boolean useCache);

    String getMessage(int messageId);

    void detach();
}
