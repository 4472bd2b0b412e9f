package com.jd.jdsports.ui.list;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.cart2.PaymentDetails;

import com.jd.ifa.R;
import com.jd.jdsports.util.CustomTextView;

import java.util.List;

/**
 * Shows PaymentDetails items as store rows. Client id is the name, currency the address line,
 * token the distance and gateway the fascia code.
 */
public class StoreSelectionListAdapter extends BaseAdapter {

    /** The context */
    private Context context;

    /** The layout resource Id */
    private int layoutResId;

    /** The list of stores */
    private List<PaymentDetails> stores;

    /**
     * context must be an Activity, because getView casts it to get the layout inflater. The layout
     * must contain the four delivery_option views looked up in getView.
     */
    public StoreSelectionListAdapter(Context context, int layoutResId, List<PaymentDetails> stores) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.stores = stores;
    }

    @Override
    public int getCount() {
        return this.stores.size();
    }

    @Override
    public Object getItem(int position) {
        return this.stores.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StoreSelectionListItemHolder holder = null;
        View row = convertView;

        // A null convertView means the row is new: it is inflated and its views are cached in a
        // holder kept as the tag. A recycled row reuses that holder.
        if (row == null) {
            // Create a new view for the row..
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(this.layoutResId, parent, false);

            // Create a new instance of the store view holder class for storing field views..
            holder = new StoreSelectionListItemHolder();

            // Populate the holder with the views..
            holder.nameText = row.findViewById(R.id.delivery_option_name);
            holder.addressText = row.findViewById(R.id.delivery_option_address);
            holder.distanceText = row.findViewById(R.id.delivery_option_distance);
            holder.logoImage = row.findViewById(R.id.delivery_option_fascia_logo);

            // Associate the holder with the row..
            row.setTag(holder);
        }
        else {
            // Get the holder with the views..
            holder = (StoreSelectionListItemHolder) row.getTag();
        }

        // Get the individual store data from the list..
        PaymentDetails store = this.stores.get(position);

        // Set the Store Name..
        holder.nameText.setText(store.getClientId());

        // Set the Store Address..
        holder.addressText.setText(store.getCurrency());

        // Set the Store Distance..
        if (store.getToken() != null) {
            // Shown only when a token exists. Visibility is set in both branches because a
            // recycled row may have hidden it.
            holder.distanceText.setText(store.getToken());
            holder.distanceText.setVisibility(View.VISIBLE);
        } else
            holder.distanceText.setVisibility(View.GONE);

        // set the store icon
        int fasciaValue;

        // get the store type
        String storeType = store.getGateway();

        // Gateway must not be null; switching on a null String throws. Any unlisted code gives -1,
        // which later selects the generic icon.
        switch (storeType) {
            case "TE":
                fasciaValue = 3;
                break;
            case "SC":
                fasciaValue = 0;
                break;
            case "BL":
                fasciaValue = 2;
                break;
            case "JD":
                fasciaValue = 1;
                break;
            case "ML":
                fasciaValue = 4;
                break;
            case "UO":
                fasciaValue = 5;
                break;
           default:
                // store has no known fascia
                fasciaValue = -1;
                break;
        }

        // Fascia number to drawable. For example, "JD" gives 1, which gives jd_map_icon, and "XX"
        // gives -1, which gives generic_map_icon.
        switch (fasciaValue) {
            case 0:
                holder.logoImage.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.scotts_map_icon));
                break;
            case 1:
                holder.logoImage.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.jd_map_icon));
                break;
            case 2:
                holder.logoImage.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.blacks_map_icon));
                break;
            case 3:
                holder.logoImage.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.tessuti_map_icon));
                break;
            case 4:
                holder.logoImage.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.millets_map_icon));
                break;
            case 5:
                holder.logoImage.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.uo_map_icon));
                break;
            default:
                // default is generic pin
                holder.logoImage.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.generic_map_icon));
                break;
        }

        return row;
    }

    /**
     * Holder for the store row views..
     */
    public static class StoreSelectionListItemHolder {

        /** Store Name */
        private CustomTextView nameText;

        /** Store Address */
        private CustomTextView addressText;

        /** Store Distance */
        private CustomTextView distanceText;

        /** Store Icon */
        private ImageView logoImage;
    }
}
