/*
 * Supplies address suggestions to a filterable list in one of two modes, fixed at construction.
 * Without saved addresses, typed text goes to the customer profile's filtered address fetch, and
 * the returned summaries replace the shown list. With saved addresses, rows come from the given
 * list and each query is handed to the filter listener instead. The Filter only triggers these
 * requests and publishes nothing itself, so the list changes only when the adapter is notified.
 */
package com.jd.jdsports.ui.checkout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import payment.callbacks.ListListener;
import app.customer.account2.AddressSummary;
import app.customer.account2.CustomerProfile;

import com.jd.ifa.R;
import com.jd.jdsports.util.CustomTextView;
import com.privirio.meshcommercesdk.retrofit.model.customer.PredictiveAddress;

import java.util.ArrayList;
import java.util.List;

public class PredictiveAddressAdapter extends BaseAdapter implements Filterable {
    private Context context;
    private List<AddressSummary> predictions = new ArrayList<AddressSummary>();
    private List<PredictiveAddress> savedAddresses;
    private FilterListener filterListener;
    /**
     * Chooses the data source for count, items and views, and where queries go; only the
     * constructors set it.
     */
    private boolean useSavedAddresses = false;

    public interface FilterListener {
        void onAddressQuery(String searchText, String country);
    }

    public PredictiveAddressAdapter(Context context) {
        this.context = context;
        useSavedAddresses = false;
    }

    public PredictiveAddressAdapter(Context context, List<PredictiveAddress> addresses, FilterListener listener) {
        this.context = context;
        savedAddresses = addresses;
        filterListener = listener;
        useSavedAddresses = true;
    }

    public void requestPredictions(String input, String country) {
        if (!useSavedAddresses) {
            CustomerProfile.getInstance().fetchAddressesFiltered(new ListListener() {
                @Override
                public void onItemLoaded(boolean success, AddressSummary model) {

                }

                @Override
                public void onListLoaded(boolean success, List<AddressSummary> models) {
                    // Only a non-null list replaces the predictions, whatever the success flag
                    // says; a null list keeps the old rows.
                    if (models != null) {
                        predictions = models;
                        PredictiveAddressAdapter.this.notifyDataSetChanged();
                    }
                }
            }, input, country);
        } else {
            if (filterListener != null) {
                filterListener.onAddressQuery(input, country);
            }
        }
    }

    @Override
    public int getCount() {
        if (useSavedAddresses) {
            return savedAddresses.size();
        } else return predictions.size();
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            // Runs on the filter's worker thread. The country is always null from here, and a null
            // constraint sends no request.
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                if (constraint != null) {
                    requestPredictions(constraint.toString(), null);
                }
                // Returning null gives publishResults nothing to apply, which is why display
                // updates come only through notifyDataSetChanged.
                return null;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Do nothing since predictions come from another data source
            }
        };

        return filter;
    }

    @Override
    public Object getItem(int position) {
        if (useSavedAddresses) {
            return savedAddresses.get(position);
        } else return predictions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View listItem;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            listItem = inflater.inflate(R.layout.predictive_address_list_item, parent, false);
        } else {
            listItem = convertView;
        }

        String predictionAddressString;
        // Both branches show the item's label. The cast must match the mode because getItem picks
        // its list by the same flag.
        if (useSavedAddresses) {
            PredictiveAddress address = (PredictiveAddress)getItem(position);
            predictionAddressString = address.getLabel();
        } else {
            AddressSummary doublePredictiveAddress = (AddressSummary)getItem(position);
            predictionAddressString = doublePredictiveAddress.getLabel();
        }

        // The text view is looked up on every bind, since no holder is cached in the row.
        CustomTextView textView = (CustomTextView)listItem.findViewById(R.id.order_details_predictive_address_text);

        textView.setText(predictionAddressString);

        return listItem;
    }
}
