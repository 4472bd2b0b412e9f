/*
 * Click listener that keeps the CustomisationActivity it was built with and forwards every click
 * on its view to that activity's onViewClicked.
 */
package com.jd.jdsports.ui.customisation;

import android.view.View;

class CustomisationActivity$1 implements View.OnClickListener {

    final CustomisationActivity customisationActivity;

    CustomisationActivity$1(CustomisationActivity this$0) {
        customisationActivity = this$0;
    }

    @Override
    public void onClick(View v) {
        customisationActivity.onViewClicked();
    }
}
