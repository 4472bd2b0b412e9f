/*
 * Shows delivery message strings in a RecyclerView, one text row per string, inflated from the
 * delivery message item layout. setMessages swaps in a new list and redraws the rows.
 */
package com.jd.jdsports.ui.checkout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.ifa.R;
import com.jd.jdsports.util.CustomTextView;

import java.util.List;

public class DeliveryMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference: the item count and binding read it directly, so a change made elsewhere
     * shows only after a notify call.
     */
    private List<String> messages;

    public DeliveryMessageAdapter(List<String> messages) {
        this.messages = messages;
    }

    /**
     * notifyDataSetChanged redraws every row, since no per-item change is computed.
     */
    public void setMessages(List<String> messages) {
        this.messages.clear();
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((DeliveryMessageViewHolder)holder).messageView.setText(messages.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.delivery_message_item, parent, false);
        return new DeliveryMessageViewHolder(view);
    }

    /**
     * Looks up the message text view once per inflated row, so binding only has to set the text.
     */
    private class DeliveryMessageViewHolder extends RecyclerView.ViewHolder {

        private CustomTextView messageView;

        DeliveryMessageViewHolder(View itemView) {
            super(itemView);
            messageView = (CustomTextView)itemView.findViewById(R.id.delivery_message);
        }

    }
}
