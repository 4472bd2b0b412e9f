/*
 * Lets a holder ask the message list to delete its currently selected messages.
 */
package com.jd.jdsports.ui.messages;

public interface MessagesListUpdateCallback {
    void deleteSelected();
}
