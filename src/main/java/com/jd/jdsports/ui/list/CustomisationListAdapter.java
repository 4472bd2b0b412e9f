/*
 * Feeds a spinner of name strings, showing each one lowercased beside a flag image looked up by
 * that name. getView builds the collapsed row and getDropDownView builds each open-list row. Both
 * inflate a fresh layout on every call, ignore the convert view, and pass the new view to bindView
 * for the same filling.
 */
package com.jd.jdsports.ui.list;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.ifa.R;

import java.util.List;
import java.util.Locale;

/**
 * CustomisationListAdapter
 * Contains all the code for populating both the collapsed spinner and the list to select from with the different customisations
 */

public class CustomisationListAdapter extends ArrayAdapter<String> {
    private List<String> items;
    private Context context;

    public CustomisationListAdapter(Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
        this.items = objects;
        this.context = context;
    }

    private void bindView(View v, int pos) {
        // Set the country/currency name
        TextView name = (TextView) v.findViewById(R.id.name);
        // Lowercasing uses the device's default locale, so both the shown text and the flag name
        // depend on it.
        name.setText(items.get(pos).toLowerCase(Locale.getDefault()));

        // Read the country code and create a flag name which the image is defined by
        ImageView flag = (ImageView) v.findViewById(R.id.image);
        // The drawable name is "flag_" plus the lowercased item, with each run of whitespace
        // turned into an underscore. For example "United Kingdom" gives "flag_united_kingdom".
        String flagRes = "flag_"+items.get(pos).toLowerCase(Locale.getDefault());flagRes = flagRes.replaceAll("\\s+", "_");
        int resId = context.getResources().getIdentifier(flagRes, "drawable", context.getPackageName());
        // getIdentifier returns 0 when no drawable has that name. The flag is then made INVISIBLE,
        // which keeps its space in the layout; since views are never reused, it never needs
        // resetting to VISIBLE.
        if(resId != 0) {
            flag.setImageDrawable(ContextCompat.getDrawable(context, resId));
        } else {
            flag.setVisibility( View.INVISIBLE );
        }
    }

    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        LayoutInflater inflater= ((LayoutInflater) context.getSystemService(Context.
                LAYOUT_INFLATER_SERVICE));
        View mySpinner= inflater.inflate(R.layout.customisation_spinner_item_drop_down, prnt,
                false);
        bindView(mySpinner, position);
        return mySpinner;
    }

    @Override
    public View getView(int pos, View cnvtView, ViewGroup prnt) {
        LayoutInflater inflater= ((LayoutInflater) context.getSystemService(Context.
                LAYOUT_INFLATER_SERVICE));
        View mySpinner= inflater.inflate(R.layout.customisation_spinner_item, prnt,
                false);
        bindView(mySpinner, pos);
        return mySpinner;
    }

}
