/*
 * Shows store stock results as a RecyclerView list. Each row gets the store's distance, address
 * and stock status, with the status colour chosen by the in-stock flag, and a tap on a row passes
 * that store's ID to the listener. The list passed in is kept by reference and is not changed
 * here.
 */
package com.jd.jdsports.ui.pickfromstore;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.ifa.R;
import com.jd.jdsports.util.CustomTextView;

import java.util.List;

public class StoresAdapter extends RecyclerView.Adapter<StoresAdapter.StockViewHolder> {

    private final Context context;
    private final List<StoresWithStocks> stores;
    private final StoreDetailClickListener clickListener;

    /**
     * The listener may be null, and clicks then do nothing.
     */
    public StoresAdapter(Context contex, List<StoresWithStocks> stores, StoreDetailClickListener clickListener) {

        this.context = contex;
        this.stores = stores;
        this.clickListener = clickListener;
    }

    @Override
    public StockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.stock_row, parent, false);
        return new StockViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StockViewHolder holder, int position) {

        final StoresWithStocks stock = stores.get(position);

        if (stock != null) {

            float distance = stock.getDistance();
            // For example, a distance of 1.5 with units "mi" shows "1.50 mi". Null units leave the
            // number followed by a trailing space, and the decimal separator follows the default
            // locale.
            String units = (stock.getDistanceUnits() != null) ? stock.getDistanceUnits() : "";

            String distText = String.format("%.2f %s", distance, units);

            holder.distanceText.setText(distText);

            String address = stock.getAddress();

            if (!TextUtils.isEmpty(address)) {
                holder.addressText.setText(address);
            } else {
                // Cleared rather than skipped, so a recycled row does not keep the previous
                // store's address.
                holder.addressText.setText("");
            }

            holder.statusText.setText(stock.getStockStatus());

            // In-stock statuses use the basket colour, and all others use red.
            if (stock.isInStock()) {
                holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.basket_colour));
            } else {
                holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.vco_color_true_red));
            }
        }

        // The click listener is set even for a null entry, but a click on that row then does
        // nothing.
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null && stock != null) {
                    clickListener.onStoreDetailClick(stock.getStoreId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list, so an adapter built without stores shows an empty list.
        return (stores != null) ? stores.size() : 0;
    }

    /**
     * Looks up the row's views once per inflated row, so binding does not search the layout again.
     */
    public static class StockViewHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout parentLayout;

        private final CustomTextView distanceText;

        private final CustomTextView addressText;

        private final CustomTextView statusText;

        public StockViewHolder(View itemView) {
            super(itemView);

            this.parentLayout = (RelativeLayout)itemView.findViewById(R.id.stock_row_parent);
            this.distanceText = (CustomTextView)itemView.findViewById(R.id.distance);
            this.addressText = (CustomTextView)itemView.findViewById(R.id.address);
            this.statusText = (CustomTextView)itemView.findViewById(R.id.stock_status);
        }
    }

    public interface StoreDetailClickListener
    {
        void onStoreDetailClick(String storeId);
    }
}
