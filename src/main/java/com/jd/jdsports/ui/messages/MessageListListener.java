/*
 * Callbacks a message list uses to show a message, and to report detaching, content shown and
 * selection state.
 */
package com.jd.jdsports.ui.messages;

import androidx.fragment.app.Fragment;

public interface MessageListListener {
    void showMessage(Fragment fragment);
    void onDetached();
    void onContentShown();
    void onSelectionChanged(boolean showTrash);
}
