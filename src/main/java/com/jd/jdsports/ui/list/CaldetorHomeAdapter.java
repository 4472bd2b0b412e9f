package com.jd.jdsports.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.api.model.product.Product;
import app.api.model.product.ProductEntry;

import com.jd.ifa.R;
import com.jd.jdsports.util.CustomTextView;
import com.jd.jdsports.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView Adapter for the Caldetor Home UI
 */
public class CaldetorHomeAdapter extends RecyclerView.Adapter<CaldetorHomeAdapter.ViewHolder> {

    private List<Product> items;
    private Context context;
    private CaldetorImageListener listener;
    private boolean useHighResImages = true;

    /**
     * Interface that communicates the click events on the manually rendered
     * Caldetor Images
     */
    public interface CaldetorImageListener {
        public void onImageClicked(String imageUrl, List<String> skus);
    }

    /**
     * Viewholder that holds the view for the RecyclerView
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private LinearLayout likesLayout;
        private CustomTextView likesValue;

        public ViewHolder(View view) {
            super(view);

            this.image = (ImageView) view.findViewById( R.id.image );
            this.likesLayout = (LinearLayout) view.findViewById( R.id.likes_layout );
            this.likesValue = (CustomTextView) view.findViewById( R.id.likes_value );
        }
    }

    /**
     * dpi is the screen density; 240 or below selects medium images, anything above selects large.
     * For example 240 gives medium, 320 gives large.
     */
    public CaldetorHomeAdapter(Context context, int dpi, List<Product> items, CaldetorImageListener listener) {

        this.context = context;
        this.items = items;
        this.listener = listener;

        /*
         *  The image shown in the list is chosen by screen density:
         *
         *  * >240dpi we use the high res images
         *  * <= 240dpi we use the lower res images
         */

        if(dpi <= 240)
            useHighResImages = false;

    }


    @Override
    public void onBindViewHolder(CaldetorHomeAdapter.ViewHolder holder, int position) {

        // Get product item at this index
        final Product product = items.get(position);

        // Determine which image url to use based on screen dpi
        String imageUrl = null;

        // getMedia and the chosen size must be non-null for every product, or this throws.
        if(useHighResImages)
            imageUrl = product.getMedia().getLargeSquare().getLink();
        else
            imageUrl = product.getMedia().getMediumSquare().getLink();

        // Download and display the image
        if(imageUrl != null && !imageUrl.isEmpty())
        ImageLoader.loadImage(context, imageUrl, holder.image);

        // On high density screens the click passes the original image, otherwise the displayed one
        final String finalImageUrl = imageUrl;

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                List<String> skus = new ArrayList<String>();
                // sku= is always the first element, ahead of the product SKUs, and null SKUs are
                // dropped. For example entries with SKUs A and null give [sku=, A].
                skus.add("sku=");

                for(ProductEntry entry : product.getProducts()){
                    String sku = entry.getMetadata().getProductId();
                    if(sku != null)
                        skus.add(sku);
                }

                String imageUrl = finalImageUrl;
                // On high density screens the click sends the original image URL; otherwise it
                // sends the medium URL shown in the list.
                if(useHighResImages) {
                    imageUrl = product.getMedia().getExtraLargeSquare().getLink();
                }

                listener.onImageClicked(imageUrl, skus);
            }
        });

        long likes = product.getSource().getLikeCount();
        // Only a count above zero shows the likes views; zero or less hides them.
        if(likes > 0){
            holder.likesValue.setText(String.valueOf(likes));
            holder.likesLayout.setVisibility(View.VISIBLE);
        } else {
            holder.likesLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.caldetor_home_item, parent, false);

        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


}
