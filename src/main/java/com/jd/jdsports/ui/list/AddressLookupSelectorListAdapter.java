package com.jd.jdsports.ui.list;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jd.ifa.R;
import com.jd.jdsports.util.CustomTextView;
import com.jd.jdsports.util.log.Logger;

import java.util.List;

import org.json.JSONObject;

/**
 * AddressLookupSelectorListAdapter
 *
 * Adapter which provides the list of looked up addresses to select from
 *
 */

public class AddressLookupSelectorListAdapter extends BaseAdapter {

    private List<JSONObject> items;
    private Context context;
    private int layoutId;

    /**
     * The list is kept by reference, not copied, so changes to it show after notifyDataSetChanged.
     */
    public AddressLookupSelectorListAdapter(Context context, int layoutId, List<JSONObject> items) {
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
    }

    @Override
    public JSONObject getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /*
    position - The position in the listview in which the list item will be placed (starting 0)
    view - A existing view to be reused within the list, or null to create new
    parent - For use when inflating, so we know which parent class to attach this to
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Check if the view is new or reused.
        // Null = new view therefore we need to inflate the layout
        AddressLookupSelectorListItemHolder holder = null;
        if (view == null) {
            // The context must be an Activity; any other Context fails this cast with a
            // ClassCastException.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            view = inflater.inflate(layoutId, parent, false);

            holder = new AddressLookupSelectorListItemHolder();

            holder.addressName = (CustomTextView) view.findViewById(R.id.address_option_name);

            // The holder rides in the view's tag so a recycled row skips the findViewById lookup.
            view.setTag(holder);
        }
        else {
            holder = (AddressLookupSelectorListItemHolder) view.getTag();
        }
        try {

            // Get the JSON entry for this list item from the items list at the position being populated
            JSONObject addressObject = items.get(position);
            // getString throws a JSONException when address1 is missing; the catch reports it and
            // the row is returned with whatever text it held before.
            String addressString = addressObject.getString("address1");
            holder.addressName.setText("" + addressString);
        }catch(Exception ex ){
            Logger.reportException(ex);
        }

        return view;
    }

    /**
     * AddressLookupSelectorListItemHolder
     * Class that contains all the views used within for creating an Address Lookup list view.
     * Reference to these from getView is stored within the views tag
     * for easy performance.
     */
    public static class AddressLookupSelectorListItemHolder {
        // The address name string
        private CustomTextView addressName;
    }
}
