/*
 * Backs the campaign grids (home page and gallery) with its own list of entries, replaced whole by
 * set; its static photoUrl is also used by ProfileFragment to read photos by index.
 */
package com.jd.jdsports.faceofjd;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.ifa.R;
import com.jd.jdsports.util.image.ImageLoader;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import app.campaign.CampaignEntry;

/** Grid cells of entrants: first photo and name. */
class EntriesAdapter extends BaseAdapter {

    private final List<CampaignEntry> entries = new ArrayList<>();

    /**
     * Copies the given entries into this adapter's own list, so later changes to the caller's list
     * do not reach the grid; null empties the grid.
     */
    void set(List<CampaignEntry> list) {
        entries.clear();
        if (list != null) {
            entries.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** The first photo's url, or null when the entry has none. */
    static String photoUrl(CampaignEntry entry, int index) {
        // optJSONObject returns null for an index past the end, so an entry with one photo gives
        // null for index 1 instead of throwing; a photo object without resizedImageURL also gives
        // null.
        JSONArray images = entry.getImages();
        return images != null && images.optJSONObject(index) != null
                ? images.optJSONObject(index).optString("resizedImageURL", null) : null;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public CampaignEntry getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.iam_jd_grid_item, parent, false);
        CampaignEntry entry = entries.get(position);
        ((TextView) view.findViewById(R.id.iam_jd_grid_item_name)).setText(entry.getName());
        ImageView image = view.findViewById(R.id.iam_jd_grid_item_image);
        // Recycled cells keep their old drawable; clearing it first stops a previous entrant's
        // photo from showing while the new one loads or when this entry has none.
        image.setImageDrawable(null);
        String url = photoUrl(entry, 0);
        if (url != null) {
            ImageLoader.loadImage(parent.getContext(), url, image);
        }
        return view;
    }
}
