/*
 * Screen side of the orders list: messages, empty state, numeric errors, the loading indicator and
 * the raw list of orders to show.
 */
package com.jd.jdsports.ui.orders.orderslist;

import com.jd.jdsports.ui.BaseView;

import java.util.List;

public interface OrdersListContract$View extends BaseView<OrdersListContract$Presenter> {
    void showMessage(String text);
    void showEmptyState(boolean empty);
    void showError(int errorCode);
    void setLoading(boolean visible);
    void showOrders(List orders);
}
