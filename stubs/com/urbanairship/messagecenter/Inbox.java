// Stand-in for the Urban Airship SDK (urbanairship-message-center), not served here:
// com.urbanairship.messagecenter.Inbox, only the members the app calls.
package com.urbanairship.messagecenter;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Message Center inbox. A fetch reads the user's messages from the device API (the stand-in
 * server; system property "airship.deviceUrl"); reads and deletes are kept here at once and sent
 * to the device API. Listeners and callbacks run on the main thread.
 */
public class Inbox {

    private static final String DEVICE_URL = System.getProperty("airship.deviceUrl", "http://localhost:18080/airship/");

    /**
     * Held in memory only, so the inbox is empty again after the process restarts, unlike Airship,
     * which keeps messages in a local database.
     */
    private final Map<String, Message> messages = new LinkedHashMap<>();
    private final List<InboxListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * Returned in the order the server listed them, with no sorting by sent date as Airship's
     * inbox does.
     */
    public synchronized List<Message> getMessages() {
        return new ArrayList<>(messages.values());
    }

    public synchronized Message getMessage(String messageId) {
        return messages.get(messageId);
    }

    public void addListener(InboxListener listener) {
        listeners.add(listener);
    }

    public void removeListener(InboxListener listener) {
        listeners.remove(listener);
    }

    public void fetchMessages() {
        fetchMessages(null);
    }

    public void fetchMessages(FetchMessagesCallback callback) {
        new Thread(() -> {
            boolean success;
            try {
                JSONArray list = new JSONObject(send("GET", "api/user/messages/", null)).getJSONArray("messages");
                Map<String, Message> fetched = new LinkedHashMap<>();
                for (int i = 0; i < list.length(); i++) {
                    Message message = new Message(this, list.getJSONObject(i));
                    fetched.put(message.getMessageId(), message);
                }
                synchronized (this) {
                    messages.clear();
                    messages.putAll(fetched);
                }
                success = true;
            } catch (Exception e) {
                success = false;
            }
            final boolean result = success;
            notifyUpdated();
            main.post(() -> {
                if (callback != null) {
                    callback.onFinished(result);
                }
            });
        }).start();
    }

    void markMessagesRead(String messageId) {
        synchronized (this) {
            Message message = messages.get(messageId);
            if (message != null) {
                message.read = true;
            }
        }
        notifyUpdated();
        sendInBackground("api/user/messages/unread/", "mark_as_read", messageId);
    }

    void deleteMessages(String messageId) {
        synchronized (this) {
            messages.remove(messageId);
        }
        notifyUpdated();
        sendInBackground("api/user/messages/delete/", "delete", messageId);
    }

    /** Posted to the main thread, so a caller working through a list of rows sees it unchanged. */
    private void notifyUpdated() {
        main.post(() -> {
            for (InboxListener listener : listeners) {
                listener.onInboxUpdated();
            }
        });
    }

    private void sendInBackground(String path, String key, String messageId) {
        new Thread(() -> {
            try {
                JSONObject body = new JSONObject().put(key, new JSONArray().put(messageId));
                send("POST", path, body.toString());
            } catch (Exception ignored) {
                // the change stays local, as the SDK keeps it until its next sync
            }
        }).start();
    }

    /**
     * Requests go out without user credentials, unlike Airship, which authenticates inbox calls as
     * the inbox user.
     */
    private static String send(String method, String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(DEVICE_URL + path).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        if (connection.getResponseCode() >= 300) {
            throw new IllegalStateException("device API answered " + connection.getResponseCode());
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    public interface FetchMessagesCallback {
        void onFinished(boolean success);
    }

    public interface InboxListener {
        void onInboxUpdated();
    }
}
