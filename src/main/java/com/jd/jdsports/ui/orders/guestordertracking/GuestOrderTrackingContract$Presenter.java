/*
 * Presenter side of guest order tracking: it submits the lookup form fields with a client, and
 * reset clears the form.
 */
package com.jd.jdsports.ui.orders.guestordertracking;

import app.tracking.core.Switchable;

import com.jd.jdsports.ui.BasePresenter;

public interface GuestOrderTrackingContract$Presenter extends BasePresenter {
    void trackOrder(Switchable client, String orderId, String email, String postCode, String phone);
    void reset();
}
