/*
 * Loads one order for the details screen by one of two paths, chosen by user type. Guest orders
 * are read synchronously from a summary held by the repository. Regular orders are fetched through
 * a listener with client headers, and the view's loading state is toggled around the fetch. Error
 * codes become view-supplied messages through errorMessageFor.
 */
package com.jd.jdsports.ui.orders.orderdetails;

import app.tracking.core.Switchable;
import app.ordertracking.OrderTrackingListener;
import app.ordertracking.OrderTrackingRepository;
import c.i.a.i.f.orders.Order;
import c.i.a.i.f.orders.OrderProgress;

import com.jd.ifa.R;

public class OrderDetailPresenter implements OrderDetailsContract$Presenter {

    private OrderTrackingRepository repository;
    private OrderDetailsContract$View view;

    public OrderDetailPresenter(OrderDetailsContract$View view, OrderTrackingRepository repository) {
        this.view = view;
        this.repository = repository;
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    /**
     * Maps an error code to a message string obtained from the view. Codes 4 and 5 have their own
     * strings, while 2 and every other code, such as 7, fall to the API version message.
     */
    public String errorMessageFor(int errorCode) {
        switch (errorCode) {
            case 2:
                return view.getMessage(R.string.api_version_error);
            case 4:
                return view.getMessage(R.string.could_not_find_order_details);
            case 5:
                return view.getMessage(R.string.order_not_found1);
            default:
                return view.getMessage(R.string.api_version_error);
        }
    }

    @Override
    public void loadOrder(String orderId, String orderUserType, Switchable clientHeaders, String userId) {

        // A null order id, or a user type other than the two listed, leads to no view call at all.
        if (orderId != null) {
            if (orderUserType.equals("guestUser")) { //Guest user
                view.setRegularUser(false);
                loadGuestOrder(orderId);
            } else if (orderUserType.equals("regularUser")) {
                view.setRegularUser(true);
                loadRegularOrder(orderId, clientHeaders, userId); //Regular User
            }
        }
    }

    public void loadRegularOrder(String orderId, Switchable clientHeaders, String userId) {

        view.setLoading(true);

        repository.loadOrderDetails(clientHeaders, orderId, new OrderTrackingListener() {
            @Override
            public void onOrderLoaded(Order order, OrderProgress orderProgress) {
                view.setLoading(false);
                // With a null order, only the loading state changes. A null progress still lets
                // the status show, but without the showOrderDetails call.
                if (order != null) {
                    if (orderProgress != null) {
                        view.showOrderDetails(orderProgress, order.getDateAdded(), orderId);
                    }
                    view.showOrderStatus(order);
                }
            }

            @Override
            public void onError(int errorCode) {
                view.setLoading(false);
                // 1: the user has no orders
                if (errorCode != 1)
                    view.showError(errorMessageFor(errorCode));
                else
                    view.showNoOrders(true);
            }
        });
    }

    public void loadGuestOrder(String orderId) {

        // This read is synchronous, so no loading state is shown on the guest path.
        OrderProgress guestOrder = repository.getOrderSummary(orderId);

        if (guestOrder != null) {
            // No order date is available on this path, so null is passed in the date slot.
            view.showOrderDetails(guestOrder, null, orderId);
        } else {
            view.showError(errorMessageFor(5));
        }
    }
}
