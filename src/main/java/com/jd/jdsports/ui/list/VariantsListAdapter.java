package com.jd.jdsports.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.media.image.ProductImage;
import c.i.a.i.f.catalog.ColourVariant;

import com.jd.ifa.R;
import com.jd.jdsports.analytics.AnalyticsTracker;
import com.jd.jdsports.callbacks.SelectionListener;
import com.jd.jdsports.ui.customviews.image.HorizontalScrollImageView;
import com.jd.jdsports.util.image.ImageLoader;
import com.jd.jdsports.util.image.ImageUrlBuilder;

import java.util.List;

/**
 * Lists colour variants as images. A tap reports the variant's position to the SelectionListener.
 */
public class VariantsListAdapter extends RecyclerView.Adapter<VariantsListAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Product image
         */
        private ImageView imageView;

        /**
         * Selection listener
         */
        private SelectionListener listener;

        public ViewHolder(View view, final SelectionListener listener, boolean showFlag) {
            super(view);

            this.listener = listener;

            // Find the views..
            this.imageView = (HorizontalScrollImageView) view.findViewById(R.id.product_variation_image);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // The adapter position doubles as the index into the variants list.
            this.listener.onSelectionChanged(getAdapterPosition());
        }
    }

    /**
     * List of product variants
     */
    private List<ColourVariant> variants;

    /**
     * Object to build image urls
     */
    private ImageUrlBuilder imageRequest;

    /**
     * Selection listener
     */
    private SelectionListener listener;

    /**
     * Flag passed to the image url builder
     */
    private boolean showFlag;

    /**
     * Should images be shown
     */
    private boolean showImages;

    /**
     * The fragment
     */
    private Fragment fragment;

    public VariantsListAdapter(List<ColourVariant> variants, SelectionListener listener, boolean showFlag,
                               boolean showImages, Fragment fragment) {
        this.variants = variants;
        this.listener = listener;
        this.showFlag = showFlag;
        this.showImages = showImages;
        this.fragment = fragment;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        // Get the individual referenced product data from the list..
        ColourVariant colourVariant = variants.get(position);

        // Set the IMAGE..
        ProductImage productImage = colourVariant.getResizedMainImage();
        // A new builder is made on every bind, and the field keeps only the latest one. showFlag
        // is passed through; the third argument is always false.
        this.imageRequest = new ImageUrlBuilder(productImage, showFlag, false);

        // Load the image..
        String url = this.imageRequest.getUrl();
        // The fragment from the constructor is handed to ImageLoader along with the target view.
        ImageLoader.load(this.fragment, url, viewHolder.imageView);

        // track the display of colour variants
        String SKU = colourVariant.getSKU();
        String color = colourVariant.getName();
        // Runs on every bind, including when a recycled row is bound again. The same variant can
        // therefore be reported more than once as the list scrolls.
        AnalyticsTracker.getInstance().trackVariantSelected(SKU, color, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {

        // Create a new views..
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.variation_list_item, viewGroup, false);

        return new ViewHolder(view, this.listener, this.showFlag);
    }

    @Override
    public int getItemCount() {
        return variants.size();
    }
}
