// Stand-in for the Urban Airship SDK (urbanairship-message-center), not served here:
// com.urbanairship.messagecenter.MessageListFragment, only the members the app calls.
package com.urbanairship.messagecenter;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * The inbox as a list: a ListView with an empty view, filled by the adapter that
 * createMessageViewAdapter makes and refreshed whenever the inbox changes. The inbox is fetched
 * when the list is shown.
 */
public class MessageListFragment extends Fragment {

    private AbsListView absListView;
    private MessageViewAdapter adapter;
    private final Inbox.InboxListener inboxListener = this::updateAdapterMessages;

    protected MessageViewAdapter createMessageViewAdapter(Context context) {
        // Returns null, so without an override the list gets no adapter and only the empty view
        // shows; Airship's default gives a built-in message row adapter.
        return null;
    }

    public AbsListView getAbsListView() {
        return absListView;
    }

    public MessageViewAdapter getAdapter() {
        return adapter;
    }

    public Message getMessage(int position) {
        return adapter != null ? (Message) adapter.getItem(position) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        ListView list = new ListView(inflater.getContext());
        list.setId(android.R.id.list);
        TextView empty = new TextView(inflater.getContext());
        empty.setId(android.R.id.empty);
        empty.setGravity(Gravity.CENTER);
        empty.setText("No messages");
        root.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(empty, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        list.setEmptyView(empty);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        absListView = view.findViewById(android.R.id.list);
        adapter = createMessageViewAdapter(requireContext());
        absListView.setAdapter(adapter);
        updateAdapterMessages();
        MessageCenter.shared().getInbox().addListener(inboxListener);
        MessageCenter.shared().getInbox().fetchMessages();
    }

    @Override
    public void onDestroyView() {
        MessageCenter.shared().getInbox().removeListener(inboxListener);
        super.onDestroyView();
    }

    private void updateAdapterMessages() {
        if (adapter != null) {
            adapter.set(MessageCenter.shared().getInbox().getMessages());
        }
    }
}
