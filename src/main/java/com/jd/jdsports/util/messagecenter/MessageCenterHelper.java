/*
 * Static wrappers over the shared Airship message center inbox. One starts a fetch that reports
 * through the given callback; the other two read the inbox's message list.
 */
package com.jd.jdsports.util.messagecenter;

import com.urbanairship.messagecenter.Inbox;
import com.urbanairship.messagecenter.MessageCenter;

public class MessageCenterHelper {

  public static void registerMessage(Inbox.FetchMessagesCallback message) {
    MessageCenter.shared().getInbox().fetchMessages(message);
  }

  /**
   * Both readers use the inbox's current list without starting a fetch, so they reflect only what
   * it holds at call time.
   */
  public static boolean hasMessages() {
    return !MessageCenter
        .shared()
        .getInbox()
        .getMessages()
        .isEmpty();
  }

  public static int messageCount() {
    return MessageCenter
        .shared()
        .getInbox()
        .getMessages()
        .size();
  }

}
