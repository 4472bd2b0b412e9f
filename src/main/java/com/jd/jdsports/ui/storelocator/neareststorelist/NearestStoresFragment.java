/*
 * Keeps three lists. nearest is the last full result from the presenter, shown is the rows of
 * nearest whose names match the box, and favourites is the saved stores the adapter uses for the
 * stars. The first load waits for the activity's settled location. showStores keeps the results
 * and shows all of them, and typing while resumed filters them again through the presenter.
 * Opening a store's details destroys only the view, not the fragment, so onViewCreated can rebuild
 * the rows from the kept lists.
 */
package com.jd.jdsports.ui.storelocator.neareststorelist;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.ifa.R;
import com.jd.jdsports.ui.storelocator.StoreFinderActivity;
import com.jd.jdsports.ui.storelocator.StoreListAdapter;
import com.jd.jdsports.ui.storelocator.StoreListEventClickListener;
import com.privirio.meshcommercesdk.retrofit.model.store.Store;
import com.privirio.meshcommercesdk.retrofit.model.store.UserLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * The stores nearest to the device (or to a searched place), at most ten rows, each with a
 * favourite star; the box filters the rows by name and its button searches the server (an empty
 * search shows all stores with the empty-state note).
 */
public class NearestStoresFragment extends Fragment implements NearestStoresContract$View, StoreListEventClickListener {
    private NearestStoresContract$Presenter presenter;
    private RecyclerView recyclerView;
    private View loadingView;
    private View emptyView;
    private EditText queryView;
    /**
     * The list the adapter draws; it is cleared and refilled in place by filterByName.
     */
    private final List<Store> shown = new ArrayList<>();
    /**
     * Empty until a result arrives, which onViewCreated takes to mean nothing has loaded yet.
     */
    private List<Store> nearest = new ArrayList<>();
    /**
     * Null until the first showStores. That call also fills nearest, so the adapter is rebuilt
     * from kept lists only after favourites is set.
     */
    private List<Store> favourites;

    @Override
    public void setPresenter(NearestStoresContract$Presenter presenter) {
        this.presenter = presenter;
    }

    private StoreFinderActivity finder() {
        return (StoreFinderActivity) requireActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_store_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.store_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        loadingView = view.findViewById(R.id.store_list_loading);
        emptyView = view.findViewById(R.id.store_list_empty);
        queryView = view.findViewById(R.id.store_list_query);
        queryView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // the user's typing, not the box's text put back after the store's details
                if (isResumed()) {
                    presenter.filterByName(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        view.findViewById(R.id.store_list_search).setOnClickListener(v -> {
            String query = queryView.getText().toString().trim();
            UserLocation location = finder().getUserLocation();
            // An empty box is sent as null, not as an empty string.
            presenter.searchStores(true, getContext(), query.isEmpty() ? null : query, finder().getSwitchable(),
                    location != null, location);
        });
        // back from a store's details: the rows shown before (such as those a search found) again
        if (nearest.isEmpty()) {
            reload();
        } else {
            // The same shown and favourites objects as before, so the earlier filter comes back. A
            // search that found no stores leaves nearest empty, so coming back reloads the nearest
            // stores instead.
            recyclerView.setAdapter(new StoreListAdapter("nearestStoreList", true, shown, favourites, this));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Favourites may have changed on the details screen.
        presenter.loadSavedStores(getContext());
        // Null before the first result, so there is nothing to redraw yet.
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void reload() {
        // Runs at once if the location is already settled, otherwise when it is.
        finder().runWithLocation(() -> {
            UserLocation location = finder().getUserLocation();
            presenter.loadStores(getContext(), finder().getSwitchable(), true, location != null, location);
        });
    }

    @Override
    public void showStores(List<Store> nearest, List<Store> groupStore) {
        // Kept by reference, not copied; a later filter reads this same list.
        this.nearest = nearest;
        this.favourites = groupStore;
        // all the stores found: the box's text was the search, not a name
        filterByName("");
    }

    @Override
    public void filterByName(String searchText) {
        shown.clear();
        // For example, "  Man " becomes "man": "Manchester Arndale" matches, and a store with a
        // null name is left out even when the text is empty.
        String text = searchText.trim().toLowerCase();
        for (Store store : nearest) {
            if (store.getName() != null && store.getName().toLowerCase().contains(text)) {
                shown.add(store);
            }
        }
        // A new adapter for each filter, built over the refilled shown list.
        recyclerView.setAdapter(new StoreListAdapter("nearestStoreList", true, shown, favourites, this));
    }

    @Override
    public void onStoreSaved() {
        // The favourites list the adapter reads was refilled in place; redraw the stars later.
        recyclerView.post(() -> {
            if (recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        });
    }

    @Override
    public void setEmptyStateVisible(boolean visible) {
        // The presenter decides when the empty-state note shows, for example after an empty
        // search.
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLoading(boolean show) {
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showError(String message) {
        showMessage(message, true, false);
    }

    @Override
    public String getErrorText(int messageId) {
        return getString(messageId);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Refreshing and loading share the one loading view.
        showLoading(refreshing);
    }

    @Override
    public void showMessage(String message, boolean isLong, boolean actionEnabled) {
        // With no context the fragment is detached, so the message is dropped.
        if (getContext() != null) {
            Toast.makeText(getContext(), message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFavouriteChanged(boolean isFavourite, Store store) {
        if (isFavourite) {
            presenter.saveStore(getContext(), store);
        } else {
            presenter.removeStore(getContext(), store);
        }
    }

    @Override
    public void onNoStoreSelected() {
    }

    @Override
    public void onStoreClicked(String storeIdentifier) {
        finder().openStoreDetails(storeIdentifier);
    }
}
