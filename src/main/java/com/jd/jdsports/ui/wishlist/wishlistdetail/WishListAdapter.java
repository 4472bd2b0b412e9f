/*
 * Binds the products of a wishlist to rows and passes taps on a row's buttons to an ItemListener,
 * which is WishListFragment. setItems replaces the whole list and redraws every row. Each bind
 * sets the row's texts and fresh click handlers for the product at that position.
 */
package com.jd.jdsports.ui.wishlist.wishlistdetail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.share.list.ProductItem;
import c.i.a.i.f.catalog.Product;

import com.jd.ifa.R;
import com.jd.jdsports.util.format.PriceFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Rows of a wishlist: name, size and price of each item, with "add to basket" and "remove".
 */
public class WishListAdapter extends RecyclerView.Adapter<WishListAdapter.ItemHolder> {

    /** What a row's buttons ask for. */
    public interface ItemListener {
        void onAddToBasket(Product product);

        void onRemove(Product product);
    }

    /**
     * Receives the add and remove taps from every row.
     */
    private final ItemListener listener;
    /**
     * The adapter's own copy of the items, so later changes to the caller's list do not reach the
     * rows until setItems is called again.
     */
    private final List<ProductItem> items = new ArrayList<>();

    public WishListAdapter(ItemListener listener) {
        this.listener = listener;
    }

    public void setItems(List<ProductItem> newItems) {
        items.clear();
        // A null list is treated as an empty one.
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.wishlist_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        final Product product = items.get(position).getProduct();
        // Falls back to the SKU when the product has no name.
        holder.name.setText(product.getName() != null ? product.getName() : product.getSKU());
        holder.size.setText(product.getSize());
        // A product without a price gets an empty price rather than keeping a recycled row's old
        // text. The amount is formatted with its currency and the device's default locale.
        holder.price.setText(product.getPrice() != null ? PriceFormatter.formatPrice(holder.price.getContext(), product.getPrice().getAmount(),
                product.getPrice().getCurrency(), false, Locale.getDefault()) : "");
        // Listeners are set on every bind, so a recycled row acts on its new product and not on
        // the one it showed before.
        holder.add.setOnClickListener(v -> listener.onAddToBasket(product));
        holder.remove.setOnClickListener(v -> listener.onRemove(product));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the row's views once, when the row is created.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView size;
        final TextView price;
        final View add;
        final View remove;

        ItemHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.wishlist_item_name);
            size = itemView.findViewById(R.id.wishlist_item_size);
            price = itemView.findViewById(R.id.wishlist_item_price);
            add = itemView.findViewById(R.id.wishlist_item_add);
            remove = itemView.findViewById(R.id.wishlist_item_remove);
        }
    }
}
