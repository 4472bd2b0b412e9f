package com.jd.jdsports.ui.messages;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.l;

import com.jd.ifa.R;

import java.util.List;

/* compiled from: MessagesActivity */
class MessagesActivity$1 implements l.g_2 {
    final MessagesActivity activity;

    MessagesActivity$1(MessagesActivity activity) {
        this.activity = activity;
    }

    /**
     * When the back stack changes and the message list is on top again, this restores the messages
     * title. Opening a message had replaced it. An empty fragment list leaves the title unchanged.
     */
    @Override
    public void B8() {
        if (this.activity.getFragmentManager() != null) {
            List<Fragment> fragments = this.activity.getSupportFragmentManager().h0();
            if (fragments.size() > 0 && (fragments.get(fragments.size() - 1) instanceof CustomMessageListFragment)) {
                this.activity.getSupportActionBar().F(R.string.messages_title);
            }
        }
    }
}
