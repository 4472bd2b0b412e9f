// Stand-in for the Urban Airship SDK (urbanairship-message-center), not served here:
// com.urbanairship.messagecenter.MessageCenter, only the members the app calls.
package com.urbanairship.messagecenter;

/** The process-wide Message Center holding the inbox. */
public class MessageCenter {

    private static MessageCenter shared;
    private final Inbox inbox = new Inbox();

    public static synchronized MessageCenter shared() {
        if (shared == null) {
            shared = new MessageCenter();
        }
        return shared;
    }

    public Inbox getInbox() {
        return inbox;
    }
}
