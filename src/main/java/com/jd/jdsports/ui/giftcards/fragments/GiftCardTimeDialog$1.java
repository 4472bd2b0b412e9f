/*
 * Copies every time picker change into the owning dialog's selectedHour and selectedMinute, where
 * the dialog's confirm click handler later reads them.
 */
package com.jd.jdsports.ui.giftcards.fragments;

import android.widget.TimePicker;

class GiftCardTimeDialog$1 implements TimePicker.OnTimeChangedListener {
    final GiftCardTimeDialog dialog;

    GiftCardTimeDialog$1(GiftCardTimeDialog this$0) {
        dialog = this$0;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        dialog.selectedHour = hourOfDay;
        dialog.selectedMinute = minute;
    }
}
