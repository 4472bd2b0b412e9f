/*
 * Binds stores to rows that show a name, an optional distance and a favourite star, and forwards
 * row taps and star changes to a StoreListEventClickListener. storeListType changes the behaviour:
 * nearestStoreList caps the row count at ten, aToZStoreList hides distance, and favouriteStoreList
 * forces every star on. Otherwise a star is checked when the row's store identifier matches one in
 * selectedStores.
 */
package com.jd.jdsports.ui.storelocator;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.ifa.R;
import com.privirio.meshcommercesdk.retrofit.model.store.Store;

import java.util.List;

public class StoreListAdapter extends RecyclerView.Adapter<StoreListAdapter.StoreListViewHolder> {
    private boolean showDistance;
    private StoreListEventClickListener listener;
    /**
     * When null, the selected-store check is skipped and the star is set only by the list type.
     */
    private List<Store> selectedStores;
    private List<Store> stores;
    /**
     * Compared with the literal values nearestStoreList, aToZStoreList and favouriteStoreList; any
     * other value gets the default behaviour.
     */
    private String storeListType;

    public StoreListAdapter(String storeListType, boolean showDistance, List<Store> stores, List<Store> selectedStores, StoreListEventClickListener listener) {
        this.stores = stores;
        this.selectedStores = selectedStores;
        this.listener = listener;
        this.storeListType = storeListType;
        this.showDistance = showDistance;
    }

    @Override
    public void onBindViewHolder(final StoreListViewHolder holder, int position) {
        final Store store = this.stores.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StoreListAdapter.this.listener.onStoreClicked(store.getIdentifier());
            }
        });
        holder.nameView.setText(store.getName());
        if (this.showDistance) {
            // A distance of zero or less leaves the view's current text unchanged.
            if (store.getDistance() > 0.0f) {
                holder.distanceView.setText(store.getDistanceText());
            }
            if (this.storeListType.equals("aToZStoreList")) {
                // 8 is View.GONE; A to Z lists hide the distance even when showDistance is true.
                holder.distanceView.setVisibility(8);
            }
        } else {
            holder.distanceView.setVisibility(8);
        }
        if (this.selectedStores != null) {
            // An empty selectedStores list leaves the star's checked state as it was.
            for (int i = 0; i < this.selectedStores.size(); i++) {
                String storeIdentifier = this.selectedStores.get(i).getIdentifier();
                if (!TextUtils.isEmpty(storeIdentifier)) {
                    if (store.getIdentifier().equals(storeIdentifier)) {
                        holder.favouriteToggle.setChecked(true);
                        break;
                    }
                    // A non-matching entry unchecks the star and the loop continues, so the star
                    // ends up checked only when some entry matches and breaks out of the loop.
                    holder.favouriteToggle.setChecked(false);
                } else {
                    // An entry with an empty identifier unchecks the star and fires
                    // onNoStoreSelected, once for each such entry on every bind.
                    holder.favouriteToggle.setChecked(false);
                    this.listener.onNoStoreSelected();
                }
            }
        }
        if (this.storeListType.equals("favouriteStoreList")) {
            // Overrides whatever the selected-store loop set.
            holder.favouriteToggle.setChecked(true);
        }
        holder.favouriteToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Changes are reported only while the toggle and its ancestors are visible and
                // attached, as isShown checks.
                if (holder.favouriteToggle.isShown()) {
                    StoreListAdapter.this.listener.onFavouriteChanged(isChecked, store);
                }
            }
        });
    }

    @Override
    public StoreListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StoreListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.store_finder_list_item, parent, false));
    }

    @Override
    public int getItemCount() {
        // Nearest lists show at most ten rows: with 14 stores this returns 10, with 6 it returns
        // 6.
        if (this.storeListType.equals("nearestStoreList")) {
            if (this.stores.size() > 10) {
                return 10;
            }
            return this.stores.size();
        }
        return this.stores.size();
    }

    public static class StoreListViewHolder extends RecyclerView.ViewHolder {
        private TextView distanceView;
        private ToggleButton favouriteToggle;
        private TextView nameView;

        public StoreListViewHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.name);
            this.distanceView = (TextView) itemView.findViewById(R.id.distance);
            this.favouriteToggle = (ToggleButton) itemView.findViewById(R.id.star);
        }
    }
}
