/*
 * Binds a list of gift-card redemptions to RecyclerView rows, each showing the card number and
 * formatted amount. A remove-button tap reports the row's current adapter position to the
 * RemoveGiftCard listener. setGiftCards swaps the whole list and redraws every row.
 */
package com.jd.jdsports.ui.checkout.basket;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.giftcard.GiftCardRedemption;

import com.jd.ifa.R;
import com.jd.jdsports.util.CustomButton;
import com.jd.jdsports.util.CustomTextView;

import java.util.ArrayList;

public class GiftCardAdapter extends RecyclerView.Adapter<GiftCardAdapter.ViewHolder> {

    /**
     * The list passed in is kept and used directly. setGiftCards replaces the reference.
     */
    private ArrayList<GiftCardRedemption> giftCards;

    private RemoveGiftCard removeListener;

    public GiftCardAdapter(@NonNull final ArrayList<GiftCardRedemption> giftCards, @NonNull final RemoveGiftCard listener) {
        this.giftCards = giftCards;
        this.removeListener = listener;
    }

    public void setGiftCards(@NonNull final ArrayList<GiftCardRedemption> giftCards) {
        this.giftCards = giftCards;
        // Every row is rebound, since there is no item-level change notification.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View v = inflater.inflate(R.layout.gift_card_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int i) {
        holder.cardNumberView.setText(giftCards.get(i).getCardNumber());
        holder.balanceView.setText(giftCards.get(i).getAmount().getFormattedAmount(true));
    }

    @Override
    public int getItemCount() {
        return giftCards.size();
    }

    /**
     * Non-static, so each holder reads the adapter's removeListener when it is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private CustomTextView cardNumberView;
        private CustomTextView balanceView;
        private CustomButton removeButton;

        public ViewHolder(@NonNull final View itemView) {
            super(itemView);
            cardNumberView = itemView.findViewById(R.id.gift_card_item_card_number);
            balanceView = itemView.findViewById(R.id.gift_card_item_card_balance);
            removeButton = itemView.findViewById(R.id.gift_card_item_remove);
            // The click listener is attached once per holder, not per bind. The position is read
            // at click time, so a recycled holder reports the row it currently shows.
            bindRemoveListener(removeListener);
        }

        private void bindRemoveListener(@NonNull final RemoveGiftCard listener) {
            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while an update
                    // is pending, and that value is passed on unchanged.
                    listener.onGiftCardRemove(getAdapterPosition());
                }
            });
        }
    }

    /**
     * Implemented by the screen that owns the list. It receives the adapter position of the row
     * whose remove button was tapped.
     */
    public interface RemoveGiftCard {
        void onGiftCardRemove(int position);
    }
}
