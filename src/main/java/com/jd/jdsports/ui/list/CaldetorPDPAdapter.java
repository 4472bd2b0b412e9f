package com.jd.jdsports.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.api.model.product.Product;

import com.jd.ifa.R;
import com.jd.jdsports.util.CustomTextView;
import com.jd.jdsports.util.image.ImageLoader;

import app.api.model.product.ProductEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView Adapter for the Caldetor PDP UI
 */
public class CaldetorPDPAdapter extends RecyclerView.Adapter<CaldetorPDPAdapter.ViewHolder> {

    private List<Product> items;
    private Fragment fragment;
    private CaldetorImageListener listener;
    private boolean useHighResImages = true;
    private List<Product> leftItems;
    private List<Product> rightItems;

    /**
     * Interface that communicates the click events on the manually rendered
     * Caldetor Images
     */
    public interface CaldetorImageListener {
        public void onImageClicked(String imageUrl, ArrayList<String> skus);
    }

    /**
     * Viewholder that holds the view for the RecyclerView
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView leftImage;
        private LinearLayout leftLikesLayout;
        private CustomTextView leftLikesValue;

        private ImageView rightImage;
        private LinearLayout rightLikesLayout;
        private CustomTextView rightLikesValue;

        public ViewHolder(View view) {
            super(view);

            this.leftImage = (ImageView) view.findViewById( R.id.image_left );
            this.leftLikesLayout = (LinearLayout) view.findViewById( R.id.likes_layout_left );
            this.leftLikesValue = (CustomTextView) view.findViewById( R.id.likes_value_left );

            this.rightImage = (ImageView) view.findViewById( R.id.image_right );
            this.rightLikesLayout = (LinearLayout) view.findViewById( R.id.likes_layout_right);
            this.rightLikesValue = (CustomTextView) view.findViewById( R.id.likes_value_right );

        }
    }

    /**
     * Items are split into two columns only here, in the constructor, so later changes to items
     * are not reflected in the rows.
     */
    public CaldetorPDPAdapter(Fragment fragment, List<Product> items, CaldetorImageListener listener) {

        this.fragment = fragment;
        this.items = items;
        this.listener = listener;

        /*
         *  The image shown in the list is chosen by screen density:
         *
         *  * >240dpi we use the high res images
         *  * <= 240dpi we use the lower res images
         */

        int dpi = fragment.getResources().getDisplayMetrics().densityDpi;
        if(dpi <= 240)
            useHighResImages = false;

        partitionItems();
    }

    /**
     * Fills either the left or the right half of one row with a single product, picking that
     * side's views first.
     */
    private void bindItem(ViewHolder holder, final Product product, boolean left) {

        ImageView image;
        TextView likesValue;
        LinearLayout likesLayout;
        if(left) {
            image = holder.leftImage;
            likesValue = holder.leftLikesValue;
            likesLayout = holder.leftLikesLayout;
        } else {
            image = holder.rightImage;
            likesValue = holder.rightLikesValue;
            likesLayout = holder.rightLikesLayout;
        }

        // Determine which image url to use based on screen dpi
        String imageUrl = null;

        if(useHighResImages)
            imageUrl = product.getMedia().getLargeSquare().getLink();
        else
            imageUrl = product.getMedia().getMediumSquare().getLink();

        // Download and display the image
        image.setVisibility(View.VISIBLE);
        if(imageUrl != null && !imageUrl.isEmpty())
            ImageLoader.loadFragmentImage(fragment, imageUrl, image);

        // On high density screens the click passes the original image, otherwise the displayed one
        final String finalImageUrl = imageUrl;

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ArrayList<String> skus = new ArrayList<String>();
                // sku= is always the first element, ahead of the product SKUs, and null SKUs are
                // dropped. For example SKUs A and null give [sku=, A].
                skus.add("sku=");

                for(ProductEntry entry : product.getProducts()){
                    String sku = entry.getMetadata().getProductId();
                    if(sku != null)
                        skus.add(sku);
                }

                String imageUrl = finalImageUrl;
                // On high density screens the click sends the original image URL; otherwise it
                // sends the medium URL shown.
                if(useHighResImages) {
                    imageUrl = product.getMedia().getExtraLargeSquare().getLink();
                }

                listener.onImageClicked(imageUrl, skus);
            }
        });

        long likes = product.getSource().getLikeCount();
        // Only a count above zero shows the likes views; zero or less hides them.
        if(likes > 0){
            likesValue.setText(String.valueOf(likes));
            likesLayout.setVisibility(View.VISIBLE);
        } else {
            likesLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Even indices go left and odd indices go right, so items 2n and 2n+1 share row n. For example
     * five items give left [0,2,4] and right [1,3]; left is never shorter than right.
     */
    private void partitionItems() {
        // Create new lists
        leftItems = new ArrayList<>();
        rightItems = new ArrayList<>();

        // Populate each list with products
        for(int index=0; index<items.size(); index++){
            Product product = items.get(index);
            if(index % 2 == 0) {
                leftItems.add(product);
            } else {
                rightItems.add(product);
            }
        }
    }

    @Override
    public void onBindViewHolder(CaldetorPDPAdapter.ViewHolder holder, int position) {

        // Get product item at this index
        if(position < leftItems.size()) {
            final Product productLeft = leftItems.get(position);
            bindItem(holder, productLeft, true);
        }

        // With an odd item count the last row has no right product, so its right half is
        // cleared and hidden.
        if(position < rightItems.size()) {
            final Product productRight = rightItems.get(position);
            bindItem(holder, productRight, false);
        } else {
            holder.rightImage.setImageDrawable(null);
            holder.rightImage.setOnClickListener(null);
            holder.rightImage.setVisibility(View.INVISIBLE);
            holder.rightLikesLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.caldetor_pdp_viewpager_item, parent, false);

        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    /**
     * Row count is the left column size, half the items rounded up: 5 items give 3 rows, 0 items
     * give none.
     */
    @Override
    public int getItemCount() {
        // as we're halving the images, this is now half the size
        // eg split into 2 columns. Scrolls horizontally after that.
        return leftItems.size();
    }


}
