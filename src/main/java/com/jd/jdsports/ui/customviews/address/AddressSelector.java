package com.jd.jdsports.ui.customviews.address;

import android.view.View;

/**
 * An address form of the checkout (delivery or billing) whose continue button the screen drives.
 */
public interface AddressSelector {

    void setContinueButtonVisible(boolean visible);

    void setContinueButtonClickListener(View.OnClickListener listener);
}
