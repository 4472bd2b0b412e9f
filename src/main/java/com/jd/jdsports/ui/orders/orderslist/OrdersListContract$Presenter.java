/*
 * Presenter side of the orders list: it loads a user's orders with a no-cache flag passed through,
 * and also relays messages and refreshes.
 */
package com.jd.jdsports.ui.orders.orderslist;

import app.tracking.core.Switchable;

import com.jd.jdsports.ui.BasePresenter;
import com.privirio.meshcommercesdk.retrofit.service.ordertracking.OrderTrackingService;

public interface OrdersListContract$Presenter extends BasePresenter {
    void showMessage(String text);
    void loadOrders(Switchable client, OrderTrackingService trackingService, String store, String userID, boolean loadWithoutCache);
    void refresh();
}
