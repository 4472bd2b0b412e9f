/*
 * Screen side of guest order tracking: it shows the found order id, a numeric error and a loading
 * state, and clears the form.
 */
package com.jd.jdsports.ui.orders.guestordertracking;

import com.jd.jdsports.ui.BaseView;

public interface GuestOrderTrackingContract$View extends BaseView<GuestOrderTrackingContract$Presenter> {
    void showOrderDetails(String orderId);
    void showError(int errorCode);
    void setLoading(boolean visible);
    void clearForm();
}
