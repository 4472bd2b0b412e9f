package com.jd.jdsports.ui.giftcards.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;

import androidx.fragment.app.DialogFragment;

import com.jd.ifa.R;

/**
 * Calendar dialog for the e-gift card's delivery date; the first date picked is reported (month
 * 1-based) and the dialog closes.
 */
public class GiftCardDateDialog extends DialogFragment {

    /**
     * Told of the picked date.
     */
    public interface DateListener {
        void onDateSelected(int year, int month, int day);
    }

    DateListener presenter;

    public static GiftCardDateDialog newInstance(DateListener listener) {
        GiftCardDateDialog dialog = new GiftCardDateDialog();
        dialog.presenter = listener;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (presenter == null) {
            // Recreated by the fragment manager (the phone turned): the fragment that showed it listens.
            presenter = (DateListener) getParentFragment();
        }
        View view = inflater.inflate(R.layout.dialog_gift_card_date, container, false);
        CalendarView calendar = view.findViewById(R.id.gift_card_calendar);
        calendar.setOnDateChangeListener(new GiftCardDateDialog$1(this));
        return view;
    }
}
