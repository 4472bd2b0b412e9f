package com.jd.jdsports.ui.giftcards.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import com.jd.ifa.R;

/**
 * Time dialog for the e-gift card's delivery time; OK reports the time last set on the picker.
 */
public class GiftCardTimeDialog extends DialogFragment {

    /**
     * Told of the picked time.
     */
    public interface TimeListener {
        void onTimeSelected(int hour, int minute);
    }

    TimeListener listener;
    int selectedHour;
    int selectedMinute;

    public static GiftCardTimeDialog newInstance(TimeListener listener, int hour, int minute) {
        GiftCardTimeDialog dialog = new GiftCardTimeDialog();
        dialog.listener = listener;
        dialog.selectedHour = hour;
        dialog.selectedMinute = minute;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (listener == null) {
            // Recreated by the fragment manager (the phone turned): the fragment that showed it listens.
            listener = (TimeListener) getParentFragment();
        }
        if (savedInstanceState != null) {
            // Recreated: the time last set comes back from the saved state, not midnight.
            selectedHour = savedInstanceState.getInt("hour");
            selectedMinute = savedInstanceState.getInt("minute");
        }
        View view = inflater.inflate(R.layout.dialog_gift_card_time, container, false);
        TimePicker picker = view.findViewById(R.id.gift_card_time_picker);
        picker.setIs24HourView(true);
        picker.setHour(selectedHour);
        picker.setMinute(selectedMinute);
        picker.setOnTimeChangedListener(new GiftCardTimeDialog$1(this));
        view.findViewById(R.id.gift_card_time_ok).setOnClickListener(new GiftCardTimeDialog$2(this));
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("hour", selectedHour);
        outState.putInt("minute", selectedMinute);
    }
}
