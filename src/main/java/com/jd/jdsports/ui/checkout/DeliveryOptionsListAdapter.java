/*
 * Renders delivery options from a list of coupon lines as rows with a name, description, formatted
 * price and checkbox. When highlighting is on, a row's checkbox is ticked if the cart's current
 * delivery JSON names that option's id, which marks the chosen method. When highlighting is off,
 * the checkbox is left alone. The holder caches each row's views so that recycled rows skip the
 * lookups.
 */
package com.jd.jdsports.ui.checkout;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import app.cart2.CartManager;
import app.cart2.CouponLine;

import com.jd.ifa.R;
import com.jd.jdsports.util.CustomTextView;
import com.jd.jdsports.util.format.PriceFormatter;
import com.jd.jdsports.util.log.Logger;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryOptionsListAdapter extends BaseAdapter {

    private Context context;
    private int layoutResId;
    private List<CouponLine> options;
    private boolean highlightSelected = false;

    public DeliveryOptionsListAdapter(Context context, int layoutResId, List<CouponLine> items) {
        this.context = context;
        this.layoutResId = layoutResId;
        options = items;
    }

    /**
     * Read at bind time, so it affects rows only as they are next bound.
     */
    public void setHighlightSelected(boolean highlight) {
        highlightSelected = highlight;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int id) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View listItem = convertView;
        DeliveryOptionsListItemHolder holder;
        // reuse views
        if (listItem == null)
        {

                // The context is cast to Activity to reach its inflater, so the adapter must be
                // built with an Activity.
                LayoutInflater inflater = ( (Activity)context ).getLayoutInflater();
                listItem = inflater.inflate(layoutResId, parent, false);
            holder = new DeliveryOptionsListItemHolder();

            holder.nameView = (CustomTextView)listItem.findViewById(R.id.delivery_option_name);
            holder.descriptionView = (CustomTextView)listItem.findViewById(R.id.delivery_option_description);
            holder.priceView = (CustomTextView)listItem.findViewById(R.id.delivery_option_price);

            holder.selectedCheckBox = (CheckBox) listItem.findViewById(R.id.delivery_option_selected);

            listItem.setTag(holder);

        }
        else {
            holder = (DeliveryOptionsListItemHolder)listItem.getTag();
        }

        CouponLine deliveryOption = options.get(position);

        holder.nameView.setText(deliveryOption.getName());
        // The price is formatted with the device's default locale at bind time and with the
        // option's own currency.
        Locale currentLocale = Locale.getDefault();
        holder.priceView.setText(PriceFormatter.formatPrice(context, deliveryOption.getPrice(), deliveryOption.getCurrency(), true, currentLocale));

        // With highlighting off the checkbox is never written, so a recycled row keeps whatever
        // state its last binding left.
        if (highlightSelected) {
            JSONObject deliveryMethodJson = CartManager.getInstance().getDeliveryJson();
            if (deliveryMethodJson != null) {
                try {
                    // Compares the cart's deliveryMethodID string with the option id. An id
                    // matching the second option ticks that row, and each other row is unticked as
                    // it is bound. A missing key throws, is logged, and leaves the checkbox
                    // unchanged.
                    if (deliveryMethodJson.getString("deliveryMethodID").equals(deliveryOption.getId())) {
                        holder.selectedCheckBox.setChecked(true);
                    } else {
                        holder.selectedCheckBox.setChecked(false);
                    }
                } catch (JSONException e) {
                    Logger.reportException(e);
                }

            }
        }

        holder.descriptionView.setText(deliveryOption.getDescription());


        return listItem;
    }


    public static class DeliveryOptionsListItemHolder
    {
        private CustomTextView nameView;
        private CustomTextView priceView;
        private CustomTextView descriptionView;
        private CheckBox selectedCheckBox;

    }

}
