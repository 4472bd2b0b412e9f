/*
 * Loads a user's order list through the repository and drives the list view. Loading is shown
 * before the request and hidden in either callback, followed by the orders, an empty state or a
 * numeric error.
 */
package com.jd.jdsports.ui.orders.orderslist;

import app.tracking.core.Switchable;
import app.callback.ResultCallback;
import app.ordertracking.OrderTrackingRepository;
import c.i.a.i.f.orders.OrderList;

import com.privirio.meshcommercesdk.retrofit.service.ordertracking.OrderTrackingService;

public class OrdersListPresenter implements OrdersListContract$Presenter {

    private OrdersListContract$View view;
    private OrderTrackingRepository repository;

    public OrdersListPresenter(OrdersListContract$View view, OrderTrackingRepository repository) {
        this.view = view;
        this.repository = repository;
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void showMessage(String text) {
        view.showMessage(text);
    }

    @Override
    public void loadOrders(Switchable clientHeaders , OrderTrackingService trackingService, String store, String userID, boolean loadWithoutCache) {

        view.setLoading(true);

        // Both callbacks clear loading before they report, so neither outcome leaves the indicator
        // on.
        repository.getOrderLines(clientHeaders, trackingService, userID, loadWithoutCache, new ResultCallback<OrderList>() {
            @Override
            public void onError(int errorCode) {
                view.setLoading(false);
                view.showError(errorCode);
            }

            @Override
            public void onSuccess(OrderList result) {
                view.setLoading(false);
                int count = result.getOrders().size();
                // An empty order list is not an error: it shows the empty state instead of the
                // list.
                if (count > 0) {
                    view.showOrders(result.getOrders());
                } else {
                    view.showEmptyState(true);
                }
            }
        });
    }

    @Override
    public void refresh() {
        // Only clears the repository; it makes no view call and starts no new load, so fresh data
        // needs a later loadOrders call.
        repository.clear();
    }
}
