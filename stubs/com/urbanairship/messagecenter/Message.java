// Stand-in for the Urban Airship SDK (urbanairship-message-center), not served here:
// com.urbanairship.messagecenter.Message.
package com.urbanairship.messagecenter;

import com.urbanairship.json.JsonException;
import com.urbanairship.json.JsonValue;

import org.json.JSONObject;

/** One message of the Message Center inbox, as the inbox fetch gives it. */
public class Message {

    private final Inbox inbox;
    private final String messageId;
    private final String title;
    private final JsonValue rawMessageJson;
    boolean read;

    Message(Inbox inbox, JSONObject json) throws JsonException {
        this.inbox = inbox;
        this.messageId = json.optString("message_id");
        this.title = json.optString("title");
        this.read = !json.optBoolean("unread", true);
        this.rawMessageJson = JsonValue.parseString(json.toString());
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    /** The message as the server sent it (title, extra, ...). */
    public JsonValue getRawMessageJson() {
        return rawMessageJson;
    }

    public boolean isRead() {
        return read;
    }

    public void markRead() {
        if (!read) {
            inbox.markMessagesRead(messageId);
        }
    }

    /** Removes the message from the inbox, here and on the server. */
    public void delete() {
        inbox.deleteMessages(messageId);
    }
}
