/*
 * Binds a list of order lines to product rows showing an image, a formatted subtotal, the name,
 * and a labelled size, product code and quantity. The adapter keeps the list it was given and
 * reads it on each bind and count, so that list must not be null.
 */
package com.jd.jdsports.ui.orders.orderdetails;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import c.i.a.i.f.orders.OrderLine;

import com.jd.ifa.R;
import com.jd.jdsports.util.format.PriceFormatter;
import com.jd.jdsports.util.image.ImageLoader;
import com.jd.jdsports.util.image.ImageUrlBuilder;

import java.util.List;
import java.util.Locale;

public class OrderDetailAdapter extends RecyclerView.Adapter<OrderDetailAdapter.ViewHolder> {

    private List<OrderLine> items;
    private Context context;
    /**
     * Passed to the image URL builder on every bind; nothing in this class changes it from true.
     */
    private boolean highResolution = true;

    public OrderDetailAdapter(Context context, List<OrderLine> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(OrderDetailAdapter.ViewHolder holder, int position) {

        OrderLine product = items.get(position);

        // The image URL is built from the line's resized main image, then handed to the image
        // loader along with the row's image view.
        String imageString = new ImageUrlBuilder(product.getResizedMainImage(), highResolution, true).getUrl();
        ImageLoader.loadImage(context, imageString, holder.image);

        // The price uses the line subtotal with its own currency, formatted for the device's
        // default locale.
        String priceFormatString = PriceFormatter.formatPrice(context, product.getSubtotal().getAmount(), product.getSubtotal().getCurrency(), false, Locale.getDefault());

        holder.price.setText(priceFormatString);
        holder.productName.setText(product.getName());
        // Each labelled line is a string resource, one space, then the value; for quantity 2 the
        // text is the quantity label followed by " 2".
        holder.size.setText(context.getResources().getString(R.string.customisation_size_text)+" "+product.getOptionValue1());
        holder.code.setText(context.getResources().getString(R.string.orders_tracking_product_code)+" "+product.getTrackingSKU());
        holder.quantity.setText(context.getResources().getString(R.string.quantity)+" "+product.getQuantity());

    }

    @Override
    public OrderDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_product_item, parent, false);
        return new OrderDetailAdapter.ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Looks up the row's child views once per inflated row, so binding does not search for them
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView productName;
        private TextView size;
        private TextView price;
        private TextView code;
        private TextView quantity;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            productName = itemView.findViewById(R.id.product_name);
            size = itemView.findViewById(R.id.size);
            price = itemView.findViewById(R.id.price);
            code = itemView.findViewById(R.id.code);
            quantity = itemView.findViewById(R.id.quantity);
        }
    }
}
