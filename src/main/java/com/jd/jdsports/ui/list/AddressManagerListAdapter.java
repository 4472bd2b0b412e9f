/*
 * Shows a list of customer addresses as cards, each with a radio button, a name line, a multi-line
 * address and a delete control, and reports user actions to an AddressListener. onBindViewHolder
 * takes each radio button's checked state from the address's isSelected flag and keeps no
 * selection of its own. For a new choice to show, the owner must update those flags and refresh
 * the adapter. The list is stored as given, so changes to it appear only after a notify call.
 */
package com.jd.jdsports.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.ifa.R;
import com.jd.jdsports.callbacks.AddressListener;
import com.jd.jdsports.util.CustomTextView;
import com.privirio.meshcommercesdk.retrofit.model.customer.CustomerAddress;

import java.util.List;

public class AddressManagerListAdapter extends RecyclerView.Adapter<AddressManagerListAdapter.ViewHolder> {

    private List<CustomerAddress> addresses;
    private AddressListener listener;
    private boolean selectable;


    public AddressManagerListAdapter(List<CustomerAddress> data, AddressListener listener, boolean selectable) {
        this.addresses = data;
        this.listener = listener;
        this.selectable = selectable;
    }

    @Override
    public void onBindViewHolder(AddressManagerListAdapter.ViewHolder holder, final int position) {

        final CustomerAddress address = addresses.get(position);
        StringBuilder addressBuilder = new StringBuilder();

        // The old listener is detached before setChecked because a reused holder still carries the
        // listener of the address it last showed. Setting the state with that listener attached
        // could report the stale address as selected.
        holder.selectionButton.setOnCheckedChangeListener(null);
        if(address.isSelected()) {
            holder.selectionButton.setChecked(true);
        } else {
            holder.selectionButton.setChecked(false);
        }

        // Only a change to checked is reported; unchecking does nothing. Other rows are not
        // unchecked here, so only one checked card shows only if the isSelected flags say so on
        // rebind.
        holder.selectionButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if(checked) {
                    listener.onShippingAddressSelected(address);
                }
            }
        });

        holder.nameText.setText( address.getFirstName() + " " + address.getLastName() );
        // A click on the delete control passes this card's address to the listener's
        // onBillingAddressSelected.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onBillingAddressSelected(address);
            }
        });

        // Lines are joined by newlines with no trailing one, and an empty address2 or county line
        // is skipped. For example "1 High St", "", "Leeds", "", "LS1" gives "1 High
        // St\nLeeds\nLS1".
        addressBuilder.append(address.getAddress1());
        addressBuilder.append("\n");
        if(!address.getAddress2().isEmpty()){
            addressBuilder.append(address.getAddress2());
            addressBuilder.append("\n");
        }
        addressBuilder.append(address.getTown());
        addressBuilder.append("\n");
        if(!address.getCounty().isEmpty()){
            addressBuilder.append(address.getCounty());
            addressBuilder.append("\n");
        }
        addressBuilder.append(address.getPostcode());
        holder.addressText.setText(addressBuilder.toString());

    }

    @Override
    public AddressManagerListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.address_manager_list_item, parent, false);

        AddressManagerListAdapter.ViewHolder vh = new AddressManagerListAdapter.ViewHolder(view, selectable);
        return vh;
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    /**
     * Defers to RecyclerView's default, which returns NO_ID.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Returning the position makes every row its own view type, so a pooled holder is only reused
     * for the same position. onCreateViewHolder ignores the type and inflates the same layout each
     * time.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private RadioButton selectionButton;
        private CustomTextView nameText;
        private CustomTextView addressText;
        private CustomTextView deleteButton;

        public ViewHolder(View view, boolean selectable) {
            super(view);

            this.selectionButton = (RadioButton) view.findViewById( R.id.address_card_selection );
            this.nameText = (CustomTextView) view.findViewById( R.id.address_card_name );
            this.addressText = (CustomTextView) view.findViewById( R.id.address_card_delivery_address_text );
            this.deleteButton = (CustomTextView) view.findViewById(R.id.address_manager_address_delete_button);
        }
    }


}
