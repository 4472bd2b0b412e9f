/*
 * Caches a customer's order list and the latest guest order progress, fetching both through
 * app.order.tracking.OrderTrackingRepository. getOrderLines fills the list that findOrderLine and
 * loadOrderDetails search, so it must succeed before details can be loaded by order ID.
 * fetchOrderSummary stores a single OrderProgress, which getOrderSummary returns only for a
 * matching client ID. Any call made while the Switchable is disabled reports error 1.
 */
package app.ordertracking;

import app.callback.ResultCallback;
import app.tracking.core.Switchable;
import c.i.a.i.f.orders.Order;
import c.i.a.i.f.orders.OrderList;
import c.i.a.i.f.orders.OrderProgress;

import com.privirio.meshcommercesdk.retrofit.service.ordertracking.OrderTrackingService;

public class OrderTrackingRepository {
    private static OrderTrackingRepository instance;
    /**
     * Performs every network call; this class only caches results and routes them to callers.
     */
    private app.order.tracking.OrderTrackingRepository api;
    private OrderList orderLines;
    private OrderProgress orderSummary;

    private OrderTrackingRepository(app.order.tracking.OrderTrackingRepository orderTrackingApi) {
        this.api = orderTrackingApi;
    }

    public static OrderTrackingRepository getInstance(app.order.tracking.OrderTrackingRepository orderTrackingApi) {
        if (instance == null) {
            instance = new OrderTrackingRepository(orderTrackingApi);
        }
        return instance;
    }

    public void getOrderLines(Switchable switchable, OrderTrackingService orderTrackingService, String customerId, boolean forceRefresh, final ResultCallback<OrderList> resultCallback) {
        // Fetches when forceRefresh is set or nothing is cached; otherwise hands back the cached list
        if (forceRefresh || this.orderLines == null) {
            if (switchable.isEnabled()) {
                // forceRefresh is forwarded, and the list is replaced only on success, so a failed
                // refresh leaves the previous list cached.
                this.api.fetchOrders(switchable, orderTrackingService, customerId, forceRefresh, new ResultCallback<OrderList>() {
                    @Override
                    public void onError(int i) {
                        resultCallback.onError(i);
                    }

                    @Override
                    public void onSuccess(OrderList orderList) {
                        OrderTrackingRepository.this.orderLines = orderList;
                        resultCallback.onSuccess(orderList);
                    }
                });
            } else {
                resultCallback.onError(1);
            }
        } else {
            resultCallback.onSuccess(this.orderLines);
        }
    }

    public void loadOrderDetails(Switchable switchable, String orderId, final OrderTrackingListener orderTrackingListener) {
        final Order findOrderLine = findOrderLine(orderId);
        if (!switchable.isEnabled()) {
            orderTrackingListener.onError(1);
            return;
        }
        // The email and postcode for the guest lookup come from the cached order line. An ID
        // absent from the last getOrderLines result therefore reports error 4 without sending any
        // request.
        if (findOrderLine != null) {
            this.api.fetchGuestOrderDetails(switchable, orderId, findOrderLine.getCustomer().getEmail(), findOrderLine.getBillingAddress().getPostcode(), new ResultCallback<OrderProgress>() {
                @Override
                public void onError(int i) {
                    orderTrackingListener.onError(i);
                }

                @Override
                public void onSuccess(OrderProgress orderProgress) {
                    // The progress goes to the listener but is not stored in orderSummary, so
                    // getOrderSummary does not see it.
                    orderTrackingListener.onOrderLoaded(findOrderLine, orderProgress);
                }
            });
        } else {
            orderTrackingListener.onError(4);
        }
    }

    public Order findOrderLine(String orderId) {
        OrderList orderList = this.orderLines;
        if (orderList == null) {
            return null;
        }
        for (Order order : orderList.getOrders()) {
            // A null orderId never matches, but an order with a null client ID throws.
            if (order.getClientID().equals(orderId)) {
                return order;
            }
        }
        return null;
    }

    public OrderProgress getOrderSummary(String orderId) {
        OrderProgress orderProgress = this.orderSummary;
        // Example: after fetchOrderSummary stores progress with client ID "A1",
        // getOrderSummary("A1") returns it, while getOrderSummary("B2") and getOrderSummary(null)
        // return null.
        if (orderProgress == null || !orderProgress.getClientID().equals(orderId)) {
            return null;
        }
        return this.orderSummary;
    }

    public void fetchOrderSummary(Switchable switchable, String orderId, String email, String postcode, final ResultCallback<OrderProgress> resultCallback) {
        if (switchable.isEnabled()) {
            this.api.fetchGuestOrderDetails(switchable, orderId, email, postcode, new ResultCallback<OrderProgress>() {
                @Override
                public void onError(int i) {
                    resultCallback.onError(i);
                }

                @Override
                public void onSuccess(OrderProgress orderProgress) {
                    // Replaces any earlier summary, so only one is kept at a time.
                    OrderTrackingRepository.this.orderSummary = orderProgress;
                    resultCallback.onSuccess(orderProgress);
                }
            });
        } else {
            resultCallback.onError(1);
        }
    }

    /**
     * Clears both caches but keeps the singleton and its api.
     */
    public void clear() {
        this.orderSummary = null;
        this.orderLines = null;
    }
}
