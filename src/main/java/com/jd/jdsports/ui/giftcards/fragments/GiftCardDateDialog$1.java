/*
 * Forwards the day picked in the calendar to the dialog's presenter, then dismisses the dialog.
 * CalendarView reports months from 0, so one is added to give the presenter a 1-based month.
 */
package com.jd.jdsports.ui.giftcards.fragments;

import android.widget.CalendarView;

// Anonymous OnDateChangeListener — reports the selected date then dismisses
class GiftCardDateDialog$1 implements CalendarView.OnDateChangeListener {
    final /* synthetic */ GiftCardDateDialog this$0;

    GiftCardDateDialog$1(GiftCardDateDialog dialog) {
        this.this$0 = dialog;
    }

    @Override
    public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
        this.this$0.presenter.onDateSelected(year, month + 1, dayOfMonth);
        this.this$0.dismiss();
    }
}
