package com.jd.jdsports.ui.list;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.jd.ifa.R;
import com.jd.jdsports.util.CustomTextView;

import java.util.List;

/**
 * A list of settings titles. The list is held here rather than passed to ArrayAdapter, which is
 * why getItem and getCount are overridden.
 */
public class SettingsListAdapter extends ArrayAdapter<String> {

    private Context context;
    private int layoutResId;
    private List<String> items = null;

    /**
     * Creates a new <code>SettingsListAdapter</code>.
     *
     * @param context        The activity that the list view is being populated for.
     * @param layoutResId    The resource ID of the layout.
     * @param items          The objects that are to be represented as the list view items.
     */
    public SettingsListAdapter(Context context, int layoutResId, List<String> items) {
        // The base class gets no objects. Its own list stays empty, and all item access goes
        // through the items field.
        super(context, layoutResId);
        this.context = context;
        this.layoutResId = layoutResId;
        this.items = items;
    }

    /**
     * @see android.widget.ArrayAdapter#getItem(int)
     */
    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    /**
     * @see android.widget.ArrayAdapter#getCount()
     */
    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * @see android.widget.ArrayAdapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // The ID is just the position, so IDs shift whenever items are inserted or removed.
        return position;
    }

    /**
     * @see android.widget.ArrayAdapter#getView(int, View, ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SettingsItemHolder holder = null;
        if (convertView == null) {
            // The context must be an Activity, because this cast throws otherwise. Inflating with
            // the parent but without attaching keeps the parent's layout params.
            convertView = ((Activity) context).getLayoutInflater().inflate(layoutResId, parent, false);
            holder = new SettingsItemHolder();

            holder.titleView = (CustomTextView) convertView.findViewById(R.id.settings_list_item_title);
            convertView.setTag(holder);
        } else {
            // Only views inflated above carry a holder tag. convertView must therefore come from
            // this adapter.
            holder = (SettingsItemHolder) convertView.getTag();
        }

        String item = getItem(position);
        if (item != null) {
            holder.titleView.setText(item);
        }

        return convertView;
    }

    static class SettingsItemHolder {
        private CustomTextView titleView;
    }
}
