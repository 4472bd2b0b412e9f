/*
 * Shows recently viewed products as image tiles: each row loads the product's resized main image
 * through a URL picked by screen density, and a tap reports the product's SKU to the callback. The
 * adapter keeps the caller's list and fragment, reads rows from the list by position and loads
 * images against the fragment.
 */
package com.jd.jdsports.ui.list;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.product.Product;
import app.media.image.ProductImage;

import com.jd.ifa.R;
import com.jd.jdsports.util.image.ImageLoader;
import com.jd.jdsports.util.image.ImageUrlBuilder;

import java.util.List;

public class RecentlyViewedRecyclerAdapter extends RecyclerView.Adapter<RecentlyViewedRecyclerAdapter.ViewHolder>{

    /**
     * The list is stored as given, not copied, so it must be non-null, and later changes the
     * caller makes to it show up on later binds.
     */
    public RecentlyViewedRecyclerAdapter(Fragment fragment, List<Product> items, RecentlyViewedCallback listener) {
        this.fragment = fragment;
        this.items = items;
        this.callback = listener;
    }

    private RecentlyViewedCallback callback;

    private Fragment fragment;
    private List<Product> items = null;

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i)
    {
        final Product product = items.get(i);
        // The fragment must be attached when rows bind, because its context is used here without a
        // null check.
        DisplayMetrics displayMetrics = fragment.getContext().getResources().getDisplayMetrics();
        ProductImage thumbnailUrl = product.getResizedMainImage();
        int dpi = displayMetrics.densityDpi;
        boolean isHighDensity;
        // Only densities strictly above 240 count as high, so 240 gives false and 320 gives true.
        isHighDensity = dpi > 240;
        String url = new ImageUrlBuilder(thumbnailUrl, isHighDensity, false).getUrl();

        // A null or empty URL skips loading and clears the view, so no earlier row's image remains.
        if(url != null && !url.isEmpty()) {
            ImageLoader.loadFragmentImage(fragment, url , viewHolder.imageView);
        } else {
            viewHolder.imageView.setImageDrawable(null);
        }

        // The listener is replaced on every bind, so a recycled holder reports the SKU of the
        // product it now shows, not the one it showed before.
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onItemSelected(product.getSKU());
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recently_viewed_item_list, viewGroup, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public ViewHolder(View v)
        {
            super(v);
            imageView = (ImageView)v.findViewById(R.id.image);
        }
    }

    public interface RecentlyViewedCallback{
       void onItemSelected(String sku);
    }
}
