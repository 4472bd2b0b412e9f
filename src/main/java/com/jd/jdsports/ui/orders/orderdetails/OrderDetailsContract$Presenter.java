/*
 * Presenter side of order details: it starts a load for an order id according to user type.
 */
package com.jd.jdsports.ui.orders.orderdetails;

import app.tracking.core.Switchable;

import com.jd.jdsports.ui.BasePresenter;

public interface OrderDetailsContract$Presenter extends BasePresenter {
    void loadOrder(String orderId, String orderUserType, Switchable clientHeaders, String userId);
}
