/*
 * Customises the Urban Airship message centre list so that each row shows a checkbox for
 * multi-selection, a title, an optional description taken from the message's raw JSON, and an
 * unread badge. The selection is kept as adapter positions in selectedPositions, which the row
 * checkboxes, clearCheckboxes and deleteSelected all share, and changes to it reach
 * MessageListListener.onSelectionChanged. Tapping a row hands a MessageFragment to the listener,
 * sets the host title bar from the message title, and then clears the selection. The attaching
 * context is cast to TitleBarListener in onAttach, and nothing opens until setListener has
 * supplied a listener.
 */
package com.jd.jdsports.ui.messages;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jd.ifa.R;
import com.jd.jdsports.analytics.AnalyticsTracker;
import com.jd.jdsports.callbacks.TitleBarListener;
import com.jd.jdsports.ui.MainActivity;
import com.jd.jdsports.ui.navigationcontainers.ActionBarProperties;
import com.jd.jdsports.ui.navigationcontainers.ActionBarUtil;
import com.jd.jdsports.util.AppUtils;
import com.jd.jdsports.util.CustomTextView;
import com.jd.jdsports.util.log.Logger;
import com.urbanairship.json.JsonValue;
import com.urbanairship.messagecenter.Message;
import com.urbanairship.messagecenter.MessageFragment;
import com.urbanairship.messagecenter.MessageListFragment;
import com.urbanairship.messagecenter.MessageViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class CustomMessageListFragment extends MessageListFragment implements MessagesListUpdateCallback, ActionBarProperties {

    /**
     * Static, so the title of the last opened message is shared by all instances and outlives this
     * fragment; openMessage sets it and getCurrentTitle reads it.
     */
    private static String currentTitle;

    private MessageListListener listener;
    private TitleBarListener host;
    /**
     * Adapter positions of the checked rows, in the order they were checked; bindView reads it to
     * restore checkbox state whenever a row is rebound.
     */
    private List<Integer> selectedPositions = new ArrayList<>();

    public static String getCurrentTitle() {
        return currentTitle;
    }

    private void notifySelectionChanged(boolean mode) {
        if (listener != null) {
            listener.onSelectionChanged(mode);
        }
    }

    /**
     * Unchecks the checkbox of each currently attached row, empties the selection, reports that
     * selection mode is off, and rebinds the list; with no adapter it does nothing at all.
     */
    private void clearCheckboxes() {
        if (getAdapter() != null) {
            for (int i = 0; i < getAdapter().getCount(); i++) {
                if (getAbsListView() != null && getAbsListView().getChildAt(i) != null) {
                    View childView = getAbsListView().getChildAt(i);
                    CheckBox posCheckBox = childView.findViewById(R.id.message_list_item_checkbox);
                    posCheckBox.setChecked(false);
                }
            }
            selectedPositions.clear();
            notifySelectionChanged(false);
            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Acts only when both the message and the listener exist: the listener shows the
     * MessageFragment, and then the host title bar takes the message title and an EMPTY action bar
     * type.
     */
    private void openMessage(final int position) {
        Message message = getMessage(position);
        if (message != null) {
            if (listener != null) {
                MessageFragment fragment = MessageFragment.newInstance(message.getMessageId());
                listener.showMessage(fragment);
                listener.onContentShown();
                currentTitle = message.getTitle();
                host.setTitle(getCurrentTitle());
                host.setActionBarType(MainActivity.ActionBarType.EMPTY);
            }
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.messages_title);
    }

    @Override
    protected MessageViewAdapter createMessageViewAdapter(Context context) {
        return new MessageViewAdapter(context, R.layout.message_list_item_layout) {

            @Override
            protected void bindView(View view, Message message, final int position) {
                if (message != null) {

                    final CheckBox posCheckBox = view.findViewById(R.id.message_list_item_checkbox);
                    // The old listener is removed before setChecked, so restoring state on a
                    // recycled row does not fire the previous binding's listener and change
                    // selectedPositions.
                    posCheckBox.setOnCheckedChangeListener(null);
                    posCheckBox.setChecked(selectedPositions.contains(position));
                    posCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                selectedPositions.add(position);
                            } else {
                                if (selectedPositions.contains(position)) {
                                    // Removes by index: for [5, 2], unchecking position 2 finds
                                    // index 1 and leaves [5], whereas remove(position) with an int
                                    // would treat 2 as an index.
                                    int foundIndex = selectedPositions.indexOf(position);
                                    if (foundIndex >= 0) {
                                        selectedPositions.remove(foundIndex);
                                    }
                                }
                            }
                            // Reports true while at least one row is checked and false once the
                            // last one is unchecked.
                            notifySelectionChanged(!selectedPositions.isEmpty());
                        }
                    });

                    TextView messageTitle = (CustomTextView) view.findViewById(R.id.message_list_item_title);
                    messageTitle.setText(message.getTitle());

                    // get extra info from listing.field1
                    TextView description = (CustomTextView) view.findViewById(R.id.message_list_item_text);
                    // When the raw JSON has no extra entry, neither branch below runs and the
                    // description keeps the visibility it had before.
                    JsonValue jsonValue = message.getRawMessageJson().optMap().get("extra");
                    if (jsonValue != null) {
                        JsonValue listFieldsJson = jsonValue.optMap().get("com.urbanairship.listing.field1");
                        if (listFieldsJson != null) {
                            description.setText(listFieldsJson.getString());
                            description.setVisibility(View.VISIBLE);
                        } else {
                            description.setVisibility(View.GONE);
                        }
                    }

                    View badge = view.findViewById(R.id.message_list_item_badge);
                    // The badge shows only when isRead() is false.
                    if (!message.isRead()) {
                        badge.setVisibility(View.VISIBLE);
                    } else {
                        badge.setVisibility(View.GONE);
                    }
                }
            }
        };
    }

    @Override
    public int getActionBarVisibility() {
        return android.view.View.GONE;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A context that is not a TitleBarListener throws ClassCastException here; it is
            // logged, and host stays null.
            host = (TitleBarListener) context;
        } catch (RuntimeException e) {
            Logger.reportException(e);
        }
    }

    public void setListener(MessageListListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is told only after the superclass teardown has run.
        if (listener != null)
            listener.onDetached();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().trackScreen(getActivity(), "Message Centre listing", CustomMessageListFragment.class.getSimpleName());
        getView().setBackgroundColor(getResources().getColor(R.color.white));
        // Pads the empty-list view on every side by 40 dp, converted to pixels.
        getAbsListView().getEmptyView().setPadding(AppUtils.dpToPx(40), AppUtils.dpToPx(40), AppUtils.dpToPx(40), AppUtils.dpToPx(40));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The message is opened before the selection is cleared, so the tapped position is read
        // first; clearing then also reports that selection mode is off.
        getAbsListView().setOnItemClickListener((view1, v, position, l) -> {
            openMessage(position);
            clearCheckboxes();
        });
    }

    @Override
    public MainActivity.ActionBarType getActionBarType() {
        return MainActivity.ActionBarType.EMPTY;
    }

    @Override
    public boolean onBackPressed() {
        return ActionBarUtil.isEnabled(this);
    }

    @Override
    public void deleteSelected() {
        if (getAdapter() != null) {
            // Deletes each selected message through Message.delete, then empties the selection and
            // refreshes the list.
            for (int position : selectedPositions) {
                Message message = (Message) getAdapter().getItem(position);
                if (message != null) {
                    message.delete();
                }
            }
            selectedPositions.clear();
            getAdapter().notifyDataSetChanged();
        }
    }
}
