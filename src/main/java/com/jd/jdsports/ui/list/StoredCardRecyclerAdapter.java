package com.jd.jdsports.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import app.customer.account2.CardInfo;

import com.jd.ifa.R;
import com.jd.jdsports.util.CustomTextView;

import java.util.List;

/**
 * Lists stored cards showing type, number and expiry. Row clicks and optional delete clicks are
 * reported by adapter position.
 */
public class StoredCardRecyclerAdapter extends RecyclerView.Adapter<StoredCardRecyclerAdapter.StoredCardItemHolder> {

    /**
     * Both callbacks receive the adapter position current at click time.
     */
    public interface ItemListener {

        // notify listener when stored card field clicked
        void onItemClick(int position);

        // notify listener when delete button clicked
        void onDeleteClick(int position, CardInfo card);
    }

    // list of stored card details
    private List<CardInfo> cards;

    // callback class
    private ItemListener itemListener;

    // should delete button be shown
    private boolean showDeleteButton;

    /**
     * The constructor method..
     *
     * @param itemListener - the listener for notifying item click events..
     * @param cards        - the list of cards to expose by this adapter..
     * @param showDeteleButton - show the delete button on each card item
     */
    public StoredCardRecyclerAdapter(final ItemListener itemListener, final List<CardInfo> cards,
                               boolean showDeteleButton) {
        this.cards = cards;
        this.itemListener = itemListener;
        this.showDeleteButton = showDeteleButton;
    }

    @Override
    public void onBindViewHolder(StoredCardItemHolder holder, int position) {

        // Get the individual card data from the list..
        CardInfo transaction = this.cards.get(position);

        // Set the card type..
        holder.typeText.setText(transaction.getType());

        // Set the card number..
        holder.numberText.setText(transaction.getCardNumber());

        // Set the expiry date..
        holder.expiryText.setText(transaction.getExpiryDate());
    }

    @Override
    public StoredCardItemHolder onCreateViewHolder(ViewGroup viewGroup, int position) {

        // Create a new view..
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.stored_card_list_item, viewGroup, false);

        // The list itself is passed so the delete handler can look up the card at the clicked
        // position.
        return new StoredCardItemHolder(view,this.itemListener, this.showDeleteButton,this.cards);
    }

    @Override
    public int getItemCount() {
        return this.cards.size();
    }

    /**
     * Holder for the stored card item views..
     */
    public static class StoredCardItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /** Card type */
        private CustomTextView typeText;

        /** Card Number */
        private CustomTextView numberText;

        /** Card Expiry */
        private CustomTextView expiryText;

        /** Delete Button */
        private ImageButton deleteButton;

        /** ItemListener callback class */
        private ItemListener listener;

        public StoredCardItemHolder(View itemView, ItemListener listener, boolean showDeleteButton,
                                    final List<CardInfo> cards) {

            super(itemView);

            // Add the action listener..
            itemView.setClickable(true);
            // Row clicks go to onItemClick. Delete clicks use their own listener.
            itemView.setOnClickListener(this);

            this.listener = listener;

            // populate the holder with the views..
            this.typeText = itemView.findViewById(R.id.stored_card_list_item_type);
            this.numberText = itemView.findViewById(R.id.stored_card_list_item_number);
            this.expiryText = itemView.findViewById(R.id.stored_card_list_item_expiry);

            // The delete button is looked up and wired only when enabled. Otherwise deleteButton
            // stays null and the layout's own visibility applies.
            if (showDeleteButton) {
                this.deleteButton = itemView.findViewById(R.id.stored_card_delete_button);
                this.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The position is read at click time, so it reflects moves made since the
                        // holder was created. The card is then taken from the shared list at that
                        // index.
                        int itemPosition = getAdapterPosition();
                        if (itemPosition == RecyclerView.NO_POSITION) {
                            return;
                        }
                        listener.onDeleteClick(getAdapterPosition(),
                                cards.get(itemPosition));
                    }
                });
                // Made visible only here, so the layout controls the button when deletion is off.
                this.deleteButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {

            // notify the stored card item clicked
            this.listener.onItemClick(getAdapterPosition());
        }
    }
}
