/*
 * Delays autocomplete filtering: each performFiltering call cancels the pending request and
 * schedules a new one after autoCompleteDelay milliseconds, so only text left unchanged that long
 * is filtered. The drop-down closes only after setClose(true).
 */
package com.jd.jdsports.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * Auto complete text view that delays filtering until the user pauses typing.
 */
public class CustomAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    private boolean close;
    private int autoCompleteDelay = 750;

    /**
     * Bound to the looper of the thread that builds the view, so delayed filtering runs there;
     * message code 100 marks the single pending request.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            CustomAutoCompleteTextView.super.performFiltering((CharSequence) msg.obj, msg.arg1);
        }
    };

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void dismissDropDown() {
        if (close) {
            super.dismissDropDown();
        }
    }

    @Override
    public void onFilterComplete(int count) {
        super.onFilterComplete(count);
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        handler.removeMessages(100);
        // With the 750 ms default, typing "ab" then "abc" 300 ms apart removes the first message,
        // so only "abc" is filtered, 750 ms after the last key; obtainMessage(what, obj) leaves
        // arg1 at 0.
        handler.sendMessageDelayed(handler.obtainMessage(100, text), autoCompleteDelay);
    }

    public void setLoadingIndicator(ProgressBar progressBar) {
    }

    public void setAutoCompleteDelay(int autoCompleteDelay) {
        this.autoCompleteDelay = autoCompleteDelay;
    }

    public void setClose(boolean close) {
        this.close = close;
    }

    /*
     * Selecting a suggestion leaves the typed text unchanged.
     */
    @Override
    protected void replaceText(CharSequence text) {
    }
}
