/*
 * Receives either a loaded order with its progress or a numeric error code.
 */
package app.ordertracking;

import c.i.a.i.f.orders.Order;
import c.i.a.i.f.orders.OrderProgress;

public interface OrderTrackingListener {
    void onError(int i);

    void onOrderLoaded(Order order, OrderProgress orderProgress);
}
