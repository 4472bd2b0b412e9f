/*
 * Binds a list of Inspiration items to RecyclerView rows. Each row shows one image, loaded from a
 * URL built from that item's resizing service, and a tap reports the item's id through a
 * MessageCallback. onCreateViewHolder inflates a row and wires its click handling.
 * onBindViewHolder works out the sized image URL and starts the load. When a row is clicked, the
 * ViewHolder reads the adapter's shared items list by adapter position. The two flags given at
 * construction pick one of four size pairs passed to ImageUrlBuilder.buildQueryUrl.
 */
package com.jd.jdsports.ui.getthelook.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.media.image.ResizingService;
import app.model.inspiration.Inspiration;

import com.jd.ifa.R;
import com.jd.jdsports.callbacks.MessageCallback;
import com.jd.jdsports.ui.customviews.image.VerticalScrollImageView;
import com.jd.jdsports.util.image.ImageLoader;
import com.jd.jdsports.util.image.ImageUrlBuilder;

import java.util.List;

public class GetTheLookInspirationListAdapter extends RecyclerView.Adapter<GetTheLookInspirationListAdapter.ViewHolder> {
    /**
     * Holds the caller's list by reference. getItemCount and click handling read it directly, so
     * any change to that list needs the matching RecyclerView notify call.
     */
    private List<Inspiration> items = null;
    private MessageCallback itemClickListener;
    private Context context;
    /**
     * Used together with isLarge in onBindViewHolder. When false, the last two buildQueryUrl
     * arguments are 350 or 200 followed by 0. When true, they are 0 followed by 700 or 500.
     */
    private boolean isFullWidth;
    private boolean isLarge;

    public GetTheLookInspirationListAdapter(final Context context, List<Inspiration> items, MessageCallback itemClickListener, boolean isLarge, boolean isFullWidth) {
        this.context = context;
        this.items = items;
        this.itemClickListener = itemClickListener;
        this.isLarge = isLarge;
        this.isFullWidth = isFullWidth;
    }

    /**
     * Returns the text between the first '=' and the next one, or the input unchanged when it has
     * no '='. For example, "a=b" gives "b", "a=b=c" also gives "b", and "ab" gives "ab".
     */
    public String parseQueryValue(String queryValue) {
        if (queryValue.contains("=")) {
            String[] split = queryValue.split("=");

            return split[1];
        }

        return queryValue;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        ResizingService resizingService = items.get(i).getTaggedImage().getResizingService();

        // Stays an empty string when the item has no resizing service, and the image load below
        // still runs with it.
        String urlString = "";

        if (resizingService != null) {
            // The href is reduced to its query value before the size parameters are extracted, and
            // that same reduced value is the base of every URL built below.
            String[] createPathAndQuery = ImageUrlBuilder.extractSizeParams(resizingService.getProperties(), parseQueryValue(resizingService.getHref()));
            // Example: isFullWidth false and isLarge true passes 350 and 0; isFullWidth true and
            // isLarge false passes 0 and 500.
            if (!isFullWidth) {
                if (isLarge) {
                    urlString = ImageUrlBuilder.buildQueryUrl(parseQueryValue(resizingService.getHref()), createPathAndQuery, 350, 0);
                } else {
                    urlString = ImageUrlBuilder.buildQueryUrl(parseQueryValue(resizingService.getHref()), createPathAndQuery, 200, 0);
                }
            } else {
                if (isLarge) {
                    urlString = ImageUrlBuilder.buildQueryUrl(parseQueryValue(resizingService.getHref()), createPathAndQuery, 0, 700);
                } else {
                    urlString = ImageUrlBuilder.buildQueryUrl(parseQueryValue(resizingService.getHref()), createPathAndQuery, 0, 500);
                }
            }
        }

        if (urlString != null) {
            // Clears the previous drawable first, so a recycled row does not show another item's
            // image while the new one loads.
            viewHolder.image.setImageDrawable(null);

            ImageLoader.load(this.context, urlString, viewHolder.image);
        }
    }

    @Override
    public GetTheLookInspirationListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.get_the_look_inspiration_list_item, viewGroup, false);

        return new ViewHolder(view, itemClickListener, isFullWidth);
    }

    /**
     * Non-static inner class, so onClick can read the adapter's items list at click time.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private MessageCallback itemClickListener;
        private VerticalScrollImageView image;

        public ViewHolder(View view, MessageCallback itemClickListener, boolean isFullWidth) {
            super(view);

            this.itemClickListener = itemClickListener;

            image = (VerticalScrollImageView) view.findViewById(R.id.inspiration_list_item_image);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // A click can arrive while the row has no adapter position, for example during removal
            // or before the next layout. Such clicks are ignored so the list is never indexed with
            // NO_POSITION.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Looks up the item by its current adapter position, not the position it was bound at,
            // because holders are reused across items.
            itemClickListener.onMessage(items.get(position).getId());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
