// Stand-in for the Urban Airship SDK (urbanairship-message-center), not served here:
// com.urbanairship.messagecenter.MessageFragment, only the members the app calls.
package com.urbanairship.messagecenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/** Shows one inbox message (its title and listing text) and marks it read. */
public class MessageFragment extends Fragment {

    private static final String MESSAGE_ID = "messageReporting";

    public static MessageFragment newInstance(String messageId) {
        MessageFragment fragment = new MessageFragment();
        Bundle arguments = new Bundle();
        arguments.putString(MESSAGE_ID, messageId);
        fragment.setArguments(arguments);
        return fragment;
    }

    public String getMessageId() {
        return getArguments() != null ? getArguments().getString(MESSAGE_ID) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(inflater.getContext());
        int padding = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        Message message = MessageCenter.shared().getInbox().getMessage(getMessageId());
        if (message != null) {
            text.setText(message.getTitle());
            message.markRead();
        }
        return text;
    }
}
