/*
 * Confirm click handler: passes the dialog's last stored hour and minute to its listener, then
 * dismisses the dialog.
 */
package com.jd.jdsports.ui.giftcards.fragments;

import android.view.View;

class GiftCardTimeDialog$2 implements View.OnClickListener {
    final GiftCardTimeDialog dialog;

    GiftCardTimeDialog$2(GiftCardTimeDialog this$0) {
        dialog = this$0;
    }

    @Override
    public void onClick(View v) {
        dialog.listener.onTimeSelected(dialog.selectedHour, dialog.selectedMinute);
        dialog.dismiss();
    }
}
