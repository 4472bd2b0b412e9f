/*
 * Binds each thumbnail row from the presenter. Glide loads the row's URL into the image, and the
 * status indicator shows only on the row whose position equals the presenter's selected index. The
 * item count also comes from the presenter. A click on a row first updates the selection, then
 * forwards the click outward.
 */
package com.jd.jdsports.ui.productdetail.thumbindicator;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jd.ifa.R;

/**
 * Adapter implementation for RecyclerView which
 * renders the thumbnails for {@link ThumbnailIndicator}
 */
class ThumbnailRecyclerAdapter extends RecyclerView.Adapter<ThumbnailViewHolder>
{

    private final ThumbnailIndicatorContract$Presenter presenter;

    private final Context context;

    public ThumbnailRecyclerAdapter(Context context,
                                    ThumbnailIndicatorContract$Presenter presenter) {
        this.presenter = presenter;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ThumbnailViewHolder holder, int position) {
        String url = presenter.getThumbnailUrl(position);
        Uri uri = Uri.parse(url);
        Glide.with(context).load(uri).into(holder.thumbnailImage);
        int selectedPos = presenter.getSelectedPosition();

        // With no selection (-1) every indicator is hidden; otherwise only the matching row shows
        // it.
        if (selectedPos != -1) {
            if (selectedPos == position) {
                holder.statusIndicator.setVisibility(View.VISIBLE);
            } else {
                holder.statusIndicator.setVisibility(View.GONE);
            }
        } else {
            holder.statusIndicator.setVisibility(View.GONE);
        }

        // set listener
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            // Reads the holder's adapter position at click time rather than the bound position,
            // which can be stale after the list changes. selectItem runs before
            // onThumbnailClicked, so the view's selection is updated before the outer callback
            // fires.
            @Override
            public void onClick(View view) {
                // notify the presenter an item is selected
                presenter.selectItem(holder.getAdapterPosition());
                presenter.onThumbnailClicked(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ThumbnailViewHolder holder = null;
        View root = LayoutInflater
                .from(context)
                .inflate(R.layout.thumb_indicator_item, parent, false);
        holder = new ThumbnailViewHolder(root);
        return holder;
    }

    @Override
    public int getItemCount() {
        return presenter.getThumbnailCount();
    }
}
