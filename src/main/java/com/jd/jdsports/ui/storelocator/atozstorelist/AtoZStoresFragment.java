/*
 * Lists the A-to-Z stores. Once the activity has settled the device location, the presenter loads
 * the stores and answers with showStores, which builds a new adapter. The search button sends the
 * trimmed box text to the presenter, together with the current location. Star toggles from the
 * adapter go to saveStore or removeStore, and a row tap opens that store's details in the
 * activity. onResume reloads the saved stores and redraws the rows so the stars match.
 */
package com.jd.jdsports.ui.storelocator.atozstorelist;

import android.os.Bundle;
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

import java.util.List;

/**
 * All stores from A to Z, each with a favourite star, no distances; the box searches the server.
 */
public class AtoZStoresFragment extends Fragment implements AtoZStoresContract$View, StoreListEventClickListener {
    private AtoZStoresContract$Presenter presenter;
    private RecyclerView recyclerView;
    private View loadingView;
    private EditText queryView;

    @Override
    public void setPresenter(AtoZStoresContract$Presenter presenter) {
        this.presenter = presenter;
    }

    private StoreFinderActivity finder() {
        // Works only when the host is a StoreFinderActivity; requireActivity throws if the
        // fragment is detached.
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
        queryView = view.findViewById(R.id.store_list_query);
        view.findViewById(R.id.store_list_search).setOnClickListener(v -> {
            UserLocation location = finder().getUserLocation();
            // The boolean tells the presenter whether the location can be used; with no fix it
            // gets false and null.
            presenter.searchStores(true, getContext(), queryView.getText().toString().trim(), finder().getSwitchable(),
                    location != null, location);
        });
        // Deferred until the location is settled, so the first load has the fix if one comes. It
        // runs at once when the location was already settled, for example when the user switches
        // to this tab later.
        finder().runWithLocation(() -> {
            UserLocation location = finder().getUserLocation();
            presenter.loadStores(getContext(), finder().getSwitchable(), true, location != null, location);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Favourites may have changed on the details screen.
        presenter.loadSavedStores(getContext());
        // No adapter exists until the first showStores, so on the first resume only the saved
        // stores are asked for.
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void showStores(List<Store> nearest, List<Store> groupStore) {
        // A new adapter for each result. "aToZStoreList" and false set this tab apart from the
        // nearest tab's "nearestStoreList" and true.
        recyclerView.setAdapter(new StoreListAdapter("aToZStoreList", false, nearest, groupStore, this));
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
