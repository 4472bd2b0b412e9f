/*
 * Back-stack listener for MessagesActivity. After each back-stack change it resets the action bar
 * title to the messages title, but only when the last fragment in the support fragment manager's
 * list is a CustomMessageListFragment.
 */
package com.jd.jdsports.ui.messages;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jd.ifa.R;

import java.util.List;

/* compiled from: MessagesActivity */
class MessagesActivity$1 implements FragmentManager.OnBackStackChangedListener {
    final MessagesActivity activity;

    MessagesActivity$1(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackStackChanged() {
        if (this.activity.getFragmentManager() != null) {
            List<Fragment> fragments = this.activity.getSupportFragmentManager().getFragments();
            // The size check keeps get(size - 1) off an empty list, and any other last fragment
            // leaves the title unchanged.
            if (fragments.size() > 0 && (fragments.get(fragments.size() - 1) instanceof CustomMessageListFragment)) {
                this.activity.getSupportActionBar().setTitle(R.string.messages_title);
            }
        }
    }
}
