/*
 * Click handler that reloads orders for the fragment. It hides the fragment's loading view, starts
 * the presenter, then requests orders with new client headers, the configured store and the user
 * id captured at creation.
 */
package com.jd.jdsports.ui.orders.orderslist;

import android.view.View;

import app.tracking.core.ClientHeaders;

import com.jd.jdsports.appsettings.FasciaConfig;
import com.privirio.meshcommercesdk.retrofit.service.ordertracking.OrderTrackingService;

class OrdersListFragment$1 implements View.OnClickListener {
    final OrdersListFragment fragment;
    final OrderTrackingService val$trackingService;
    final String val$userId;

    OrdersListFragment$1(OrdersListFragment f, OrderTrackingService orderTrackingService, String string) {
        this.fragment = f;
        this.val$trackingService = orderTrackingService;
        this.val$userId = string;
    }

    @Override
    public void onClick(View view) {
        // Does nothing until the fragment has a presenter. forceRefresh is read at click time
        // rather than captured, so its current value is used.
        if (this.fragment.presenter != null) {
            this.fragment.loadingView.setVisibility(View.GONE);
            this.fragment.presenter.start();
            this.fragment.presenter.loadOrders(new ClientHeaders(this.fragment.getContext()), this.val$trackingService, FasciaConfig.getInstance().getStore(), this.val$userId, this.fragment.forceRefresh);
        }
    }
}
