/*
 * Pulls delivery messages out of an array of order JSON objects and exposes them deduplicated and
 * sorted. Only orders whose fulfilment is explicitly marked non-default contribute a message.
 * Parsing runs in the constructor and again on each updateData call, rebuilding all three
 * collections from the current array.
 */
package com.jd.jdsports.ui.checkout;

import com.jd.jdsports.util.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryMessageFilter {
    private JSONArray data;
    private List<String> allMessages;
    private Set<String> uniqueMessages;
    private List<String> sortedMessages;

    public DeliveryMessageFilter(JSONArray data) {
        this.data = data;
        this.allMessages = new ArrayList<>();
        this.sortedMessages = new ArrayList<>(allMessages);
        parseMessages();
    }

    private void parseMessages() {
        for (int i=0; i < data.length(); i++) {
            try {
                JSONObject orderObject = data.getJSONObject(i);
                if (!orderObject.isNull("fulfilment")) {
                    JSONObject fulfillmentObject = orderObject.getJSONObject("fulfilment");
                    // A missing or null isDefault skips the entry; only an explicit false lets its
                    // message through.
                    if (!fulfillmentObject.isNull("isDefault") && !fulfillmentObject.getBoolean("isDefault")) {
                        if (!fulfillmentObject.isNull("deliveryMessage")) {
                            JSONObject deliveryMessageObject = fulfillmentObject.getJSONObject("deliveryMessage");
                            String message = deliveryMessageObject.getString("message");
                            allMessages.add(message);
                        }
                    }
                }
            } catch (JSONException e) {
                // A malformed entry, such as one without a message string, is logged and skipped,
                // and the loop goes on with the next index.
                Logger.reportException(e);
            }
        }

        // The TreeSet orders by exact string comparison, then the stable case-insensitive sort
        // keeps that order for ties. For example, {b, a, A} becomes [A, a, b].
        uniqueMessages = new HashSet<>(allMessages);
        Set<String> messageSet = new TreeSet<>(uniqueMessages);
        sortedMessages = new ArrayList<>(messageSet);
        Collections.sort(sortedMessages, new Comparator<String>() {
            @Override
            public int compare(String message1, String message2) {
                return message1.compareToIgnoreCase(message2);
            }
        });
    }

    /**
     * Returns the live list. updateData empties this instance and builds a new one, so callers
     * must fetch the list again after updating.
     */
    public List<String> getSortedMessages() {
        return sortedMessages;
    }

    public void updateData(JSONArray data) {
        allMessages.clear();
        uniqueMessages.clear();
        sortedMessages.clear();
        this.data = data;
        parseMessages();
    }
}
