/*
 * Presenter side of the order confirmation contract, implemented by OrderConfirmationPresenter. It
 * exposes order data as JSON indexed by position, pushes delivery, number and reference text to
 * the view, and clears and tracks the order.
 */
package com.jd.jdsports.ui.orderconfirmation;

import app.customer.account2.CustomerAddress;

import com.jd.jdsports.ui.BasePresenter;

import org.json.JSONArray;
import org.json.JSONObject;

public interface OrderConfirmationContract$Presenter extends BasePresenter {
    void clearOrder();

    JSONArray getOrderProducts(int position);

    CustomerAddress getCachedOrder();

    JSONObject getOrderAt(int position);

    JSONArray getProducts();

    CustomerAddress getOrder();

    int getOrderCount();

    void showDeliveryInfo();

    void showOrderNumber();

    boolean isProductListEmpty();

    void trackOrder();

    void showOrderReference();
}
