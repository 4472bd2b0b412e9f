/*
 * LinearLayout that, when built from a context, inflates the delivery top-control layout into
 * itself so it can be placed in an address form's top-controls slot.
 */
package com.jd.jdsports.ui.customviews.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.jd.ifa.R;

public class DeliveryAddressTopControlView extends LinearLayout {
    public DeliveryAddressTopControlView(Context context) {
        super(context);
        a();
    }

    private void a() {
        ((LayoutInflater) getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.delivery_address_top_control_view, this);
    }
}
