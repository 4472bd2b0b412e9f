/*
 * Screen side of order details; it also turns resource ids into message strings.
 */
package com.jd.jdsports.ui.orders.orderdetails;

import c.i.a.i.f.orders.Order;
import c.i.a.i.f.orders.OrderProgress;

import com.jd.jdsports.ui.BaseView;

public interface OrderDetailsContract$View extends BaseView<OrderDetailsContract$Presenter> {

    /**
     * data receives the order's added date on regular loads and null on guest loads.
     */
    void showOrderDetails(OrderProgress orderProgress, String data, String orderId);
    void showOrderStatus(Order order);
    void showError(String errorMessage);
    void setLoading(boolean visible);
    void showNoOrders(boolean visible);
    String getMessage(int errorId);

    void setRegularUser(boolean regularUser);
}
