/*
 * Binds orders into list rows. Each row has up to a few product thumbnails, an overflow count, the
 * order number, an item count, the total and a view button. How many thumbnails show, and which
 * image slots hold them, depends on whether the device is a tablet and, if not, on orientation.
 * Tablets fill slots one to five, portrait fills three to five, and other orientations fill two to
 * five. Tapping the button hands the order's client id to the listener given at construction.
 */
package com.jd.jdsports.ui.orders.orderslist;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import c.i.a.i.f.orders.Order;
import c.i.a.i.f.orders.OrderLine;

import com.jd.ifa.R;
import com.jd.jdsports.util.AppUtils;
import com.jd.jdsports.util.format.PriceFormatter;
import com.jd.jdsports.util.image.ImageLoader;
import com.jd.jdsports.util.image.ImageUrlBuilder;

import java.util.List;
import java.util.Locale;

public class OrdersListAdapter extends RecyclerView.Adapter<OrdersListAdapter.ViewHolder> {

    private List<Order> orders;
    private Context context;
    private OrderClickListener listener;
    /**
     * Chosen once from screen density in the constructor and passed to every image URL build.
     */
    private boolean highDensity = true;

    public OrdersListAdapter(Context context, List<Order> orders, OrderClickListener listener) {
        this.orders = orders;
        this.listener = listener;
        this.context = context;

        // DENSITY_HIGH is 240 dpi, so a 240 dpi screen gets false and a 320 dpi screen keeps true.
        if (context.getResources().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            highDensity = false;
        }
    }

    @Override
    public void onBindViewHolder(OrdersListAdapter.ViewHolder holder, int position) {

        final Order order = orders.get(position);

        // Read on each bind rather than cached, so every bind uses the current orientation.
        int orientation = context.getResources().getConfiguration().orientation;

        // The tablet check wins over orientation: a tablet always takes this five-slot branch, in
        // portrait or landscape.
        if (AppUtils.isTablet(context)) {
            int maxNumberImages = 5;
            int orderLineSize = order.getLines().size();
            // Over the cap, only the first five lines get thumbnails and the rest are counted;
            // seven lines show five images and "+2".
            if (orderLineSize > maxNumberImages) {
                orderLineSize = maxNumberImages;
                holder.imageCount.setVisibility(View.VISIBLE);
                holder.imageCount.setText("+"+(order.getLines().size() - maxNumberImages));
            } else {
                orderLineSize = order.getLines().size();
                holder.imageCount.setVisibility(View.GONE);
            }

            // All five slots are reset first because holders are reused. INVISIBLE keeps each
            // slot's space in the layout however few images there are.
            holder.thumbnail1.setVisibility(View.INVISIBLE);
            holder.thumbnail2.setVisibility(View.INVISIBLE);
            holder.thumbnail3.setVisibility(View.INVISIBLE);
            holder.thumbnail4.setVisibility(View.INVISIBLE);
            holder.thumbnail5.setVisibility(View.INVISIBLE);


            // The loop index picks the slot, so lines fill slots in order from the first; with two
            // lines, slots one and two show and three to five stay invisible.
            for (int i = 0; i < orderLineSize; i++) {

                String imageString = new ImageUrlBuilder(((OrderLine) order.getLines().get(i)).getResizedMainImage(), highDensity, true).getUrl();

                if (i == 0) {
                    ImageLoader.loadImage(context, imageString, holder.thumbnail1);
                    holder.thumbnail1.setVisibility(View.VISIBLE);
                } else if (i == 1) {
                    ImageLoader.loadImage(context, imageString, holder.thumbnail2);
                    holder.thumbnail2.setVisibility(View.VISIBLE);
                } else if (i == 2) {
                    ImageLoader.loadImage(context, imageString, holder.thumbnail3);
                    holder.thumbnail3.setVisibility(View.VISIBLE);
                } else if (i == 3) {
                    ImageLoader.loadImage(context, imageString, holder.thumbnail4);
                    holder.thumbnail4.setVisibility(View.VISIBLE);
                } else {
                    ImageLoader.loadImage(context, imageString, holder.thumbnail5);
                    holder.thumbnail5.setVisibility(View.VISIBLE);
                }

            }
        } else if (orientation==Configuration.ORIENTATION_PORTRAIT) {


            // Portrait phones show at most three; four lines give three images and "+1".
            int maxNumberImages = 3;
            int orderLineSize = order.getLines().size();
            if (orderLineSize > maxNumberImages) {
                orderLineSize = maxNumberImages;
                holder.imageCount.setVisibility(View.VISIBLE);
                holder.imageCount.setText("+"+(order.getLines().size() - maxNumberImages));
            } else {
                orderLineSize = order.getLines().size();
                holder.imageCount.setVisibility(View.GONE);
            }

            // Slots one and two are GONE here and take no space, while three to five start
            // invisible to hold room for the images.
            holder.thumbnail1.setVisibility(View.GONE);
            holder.thumbnail2.setVisibility(View.GONE);
            holder.thumbnail3.setVisibility(View.INVISIBLE);
            holder.thumbnail4.setVisibility(View.INVISIBLE);
            holder.thumbnail5.setVisibility(View.INVISIBLE);


            for (int i = 0; i < orderLineSize; i++) {

                String imageString = new ImageUrlBuilder(((OrderLine) order.getLines().get(i)).getResizedMainImage(),highDensity, true).getUrl();

                // Index 0 goes to slot three, index 1 to slot four and index 2 to slot five.
                if (i == 0) {
                    holder.thumbnail3.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(context, imageString, holder.thumbnail3);
                } else if (i == 1) {

                    holder.thumbnail4.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(context, imageString, holder.thumbnail4);
                } else {
                    holder.thumbnail5.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(context, imageString, holder.thumbnail5);
                }

            }

        } else {

            // Non-tablet devices that are not in portrait fall here and show up to four images,
            // using slots two to five.
            int maxNumberImages = 4;
            int orderLineSize = order.getLines().size();
            if (orderLineSize > maxNumberImages) {
                orderLineSize = maxNumberImages;
                holder.imageCount.setVisibility(View.VISIBLE);
                holder.imageCount.setText("+"+(order.getLines().size() - maxNumberImages));
            } else {
                orderLineSize = order.getLines().size();
                holder.imageCount.setVisibility(View.GONE);
            }

            // Only slot one is removed from the layout; slots two to five start invisible.
            holder.thumbnail1.setVisibility(View.GONE);
            holder.thumbnail2.setVisibility(View.INVISIBLE);
            holder.thumbnail3.setVisibility(View.INVISIBLE);
            holder.thumbnail4.setVisibility(View.INVISIBLE);
            holder.thumbnail5.setVisibility(View.INVISIBLE);

            for (int i = 0; i < orderLineSize; i++) {

                String imageString = new ImageUrlBuilder(((OrderLine) order.getLines().get(i)).getResizedMainImage(),highDensity, true).getUrl();

                if (i == 0) {
                    ImageLoader.loadImage(context, imageString, holder.thumbnail2);
                    holder.thumbnail2.setVisibility(View.VISIBLE);
                } else if (i == 1) {
                    ImageLoader.loadImage(context, imageString, holder.thumbnail3);
                    holder.thumbnail3.setVisibility(View.VISIBLE);
                } else if (i == 2) {
                    ImageLoader.loadImage(context, imageString, holder.thumbnail4);
                    holder.thumbnail4.setVisibility(View.VISIBLE);
                } else {
                    // Reached only by index 3, the fourth image.
                    ImageLoader.loadImage(context, imageString, holder.thumbnail5);
                    holder.thumbnail5.setVisibility(View.VISIBLE);
                }

            }
        }

        // The order number text is the label string, a space, then the order's client id.
        StringBuilder string = new StringBuilder(context.getString(R.string.orders_tracking_order_number)).append(" "+ order.getClientID());
        holder.orderNumber.setText(string.toString());


        // The count uses every line, not just those shown as thumbnails. One line gives the
        // singular item label; zero, or two or more, give the plural label.
        StringBuilder itemCount = new StringBuilder(String.valueOf(order.getLines().size()));
        if (order.getLines().size() == 1) {
            itemCount.append(" "+context.getResources().getString(R.string.wish_list_heading_item_text));
        } else {
            itemCount.append(" "+context.getResources().getString(R.string.wish_list_heading_items_text));
        }
        holder.itemsNumber.setText(itemCount.toString());

        // The total shows the products subtotal in its own currency, formatted for the device's
        // default locale, after the total label and a space.
        String priceText = PriceFormatter.formatPrice(context, order.getProductsSubtotal().getAmount(), order.getProductsSubtotal().getCurrency(), false, Locale.getDefault());

        String totalOrders = context.getString(R.string.orders_tracking_total)+ " " + priceText;
        holder.amount.setText(totalOrders);

        // A new click listener is set on each bind, replacing the one left from the holder's
        // previous order. It captures this position's order, so the click reports the right client
        // id.
        holder.viewOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOrderClick(order.getClientID());
            }
        });

    }

    @Override
    public OrdersListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.orders_list_item, parent, false);
        return new OrdersListAdapter.ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    /**
     * Holds the five thumbnail slots in layout order, the overflow counter, and the text and
     * button views, all looked up once per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnail1;
        private ImageView thumbnail2;
        private ImageView thumbnail3;
        private ImageView thumbnail4;
        private ImageView thumbnail5;
        private TextView imageCount;
        private TextView orderNumber;
        private TextView itemsNumber;
        private TextView amount;
        private Button viewOrderButton;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbnail1 = itemView.findViewById(R.id.image1);
            thumbnail2 = itemView.findViewById(R.id.image2);
            thumbnail3 = itemView.findViewById(R.id.image3);
            thumbnail4 = itemView.findViewById(R.id.image4);
            thumbnail5 = itemView.findViewById(R.id.image5);
            imageCount = itemView.findViewById(R.id.imagecount);
            orderNumber = itemView.findViewById(R.id.order_number);
            itemsNumber = itemView.findViewById(R.id.items_number);
            amount = itemView.findViewById(R.id.amount);
            viewOrderButton = itemView.findViewById(R.id.view_order);
        }
    }

    /**
     * Receives the client id of the order whose view button was tapped.
     */
    public interface OrderClickListener {
        void onOrderClick(String clientID);
    }
}
