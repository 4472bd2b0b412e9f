/*
 * View side of the order confirmation contract. It receives the order number, delivery name,
 * description and total as strings, and supplies a Context.
 */
package com.jd.jdsports.ui.orderconfirmation;

import android.content.Context;

import com.jd.jdsports.ui.BaseView;

public interface OrderConfirmationContract$View extends BaseView<OrderConfirmationContract$Presenter> {
    void showOrderNumber(String orderNumber);

    void showDeliveryDescription(String description);

    void showDeliveryName(String name);

    void showTotal(String amount, String currency);

    Context getContext();
}
