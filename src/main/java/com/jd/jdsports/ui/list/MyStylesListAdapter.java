/*
 * Shows one image per SocialItem, loaded from the item's image URL through ImageLoader.
 */
package com.jd.jdsports.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.social.SocialItem;

import com.jd.ifa.R;
import com.jd.jdsports.callbacks.SelectionListener;
import com.jd.jdsports.ui.customviews.image.ProductListImageView;
import com.jd.jdsports.util.image.ImageLoader;

import java.util.List;

/**
 * Adapter for style images
 */
public class MyStylesListAdapter extends RecyclerView.Adapter<MyStylesListAdapter.ViewHolder> {

    /**
     * Held by reference. getItemCount calls size on it directly, so it must not be null.
     */
    private List<SocialItem> styles;
    private Context context;

    public MyStylesListAdapter(final List<SocialItem> styles, final SelectionListener selectionListener,
                               final Context context) {
        this.styles = styles;
        this.context = context;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ProductListImageView image;

        public ViewHolder(final View itemView) {
            super(itemView);

            this.image = itemView.findViewById(R.id.my_style_image);
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // create a new view
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_style_list_item, parent, false);
        return new ViewHolder(itemView);
    }

    // returns the number of items in the list
    @Override
    public int getItemCount() {
        return styles.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final String imageUrl = styles.get(position).getImageUrl();

        // Each bind sets a black background and clears the old drawable first. A recycled row then
        // shows no earlier image while the new one loads, or at all when the URL is null.
        holder.image.setBackgroundColor(0xFF000000);
        if (imageUrl != null) {
            holder.image.setImageDrawable(null);
            ImageLoader.loadImage(context, imageUrl, holder.image);
        } else {
            holder.image.setImageDrawable(null);
        }
    }
}
