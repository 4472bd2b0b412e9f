/*
 * Feeds a list view from a map of strings, showing each key as a row label while getItem hands
 * back the matching value. Position lookups copy the map into a fresh list on every call. Rows and
 * items therefore line up only while the map's iteration order stays the same.
 */
package com.jd.jdsports.ui.checkout;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jd.ifa.R;
import com.jd.jdsports.util.CustomTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CountrySelectorListAdapter extends BaseAdapter {

    private Context context;
    private int layoutResId;
    private Map<String,String> countries;

    /**
     * The map is kept by reference, not copied, and the context must be an Activity because
     * getView casts it to one.
     */
    public CountrySelectorListAdapter(Context context, int layoutResId, Map<String, String> items) {
        this.context = context;
        this.layoutResId = layoutResId;
        countries = items;
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public Object getItem(int position) {
        return new ArrayList<>(countries.values()).get(position);
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int id) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View listItem = convertView;
        CountrySelectorListItemHolder holder;
        // reuse views
        if (listItem == null)
        {

                LayoutInflater inflater = ( (Activity)context ).getLayoutInflater();
                listItem = inflater.inflate(layoutResId, parent, false);
            holder = new CountrySelectorListItemHolder();

            holder.nameView = (CustomTextView)listItem.findViewById(R.id.country_option_name);
            listItem.setTag(holder);

        }
        else {
            holder = (CountrySelectorListItemHolder)listItem.getTag();
        }

        // For entries (K1,V1),(K2,V2), position 1 shows K2 here, and getItem(1) returns V2.
        List<Map.Entry<String,String>> list = new ArrayList<>(countries.entrySet());
        Map.Entry<String, String> entry = list.get(position);

        holder.nameView.setText(entry.getKey());

        return listItem;
    }


    public static class CountrySelectorListItemHolder
    {
        private CustomTextView nameView;
    }

}
