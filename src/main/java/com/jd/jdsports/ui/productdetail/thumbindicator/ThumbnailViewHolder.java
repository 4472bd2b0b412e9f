/*
 * Looks up the thumbnail image and the selection indicator once per inflated row, so binding can
 * reuse them.
 */
package com.jd.jdsports.ui.productdetail.thumbindicator;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.ifa.R;

/**
 * Thumbnail holder for recycler view
 */
public class ThumbnailViewHolder extends RecyclerView.ViewHolder {

    /**
     * Hides RecyclerView.ViewHolder's own itemView field and holds the same view passed to the
     * constructor.
     */
    protected final View itemView;

    protected final View statusIndicator;

    protected final ImageView thumbnailImage;

    public ThumbnailViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        thumbnailImage = itemView.findViewById(R.id.thumbnail_image);
        statusIndicator = this.itemView.findViewById(R.id.thumbnail_status_indicator);
    }

}
