/*
 * Two things come in either order: the map through onMapReady, and the stores through showStores
 * once the activity has settled the location and the presenter has loaded. addMarkers runs after
 * each. A marker tap asks the presenter for that store by the identifier in the marker's tag. The
 * presenter fills the panel through prepareDetailView, setDetailLoading and showStoreDetail, and
 * the panel's open button passes shownStore's identifier to the activity's details screen.
 */
package com.jd.jdsports.ui.storelocator.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jd.ifa.R;
import com.jd.jdsports.ui.storelocator.StoreFinderActivity;
import com.privirio.meshcommercesdk.retrofit.model.store.Store;
import com.privirio.meshcommercesdk.retrofit.model.store.UserLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * The store map: a Google map (a SupportMapFragment child) with a marker per store, a search box
 * and a panel with the store whose marker was tapped. Markers go onto the GoogleMap handed to
 * onMapReady; stores that arrive before the map are kept and drawn when it comes.
 */
public class JDStoreMapsFragment extends Fragment implements StoreFinderMapContract$View, OnMapReadyCallback {
    /**
     * Zoom level for every camera move in moveMapTo.
     */
    private static final float STORE_ZOOM = 11f;

    private StoreFinderMapContract$Presenter presenter;
    private GoogleMap map;
    /**
     * Holds only the first list from the last showStores. It is filled even while the map is not
     * ready, so onMapReady can draw it later.
     */
    private final List<Store> stores = new ArrayList<>();
    private EditText searchView;
    private View loadingView;
    private View detailPanel;
    private View detailLoading;
    private TextView detailName;
    private TextView detailAddress;
    private TextView infoView;
    /**
     * Null between prepareDetailView and showStoreDetail, so the open button does nothing while a
     * store is loading.
     */
    private Store shownStore;

    @Override
    public void setPresenter(StoreFinderMapContract$Presenter presenter) {
        this.presenter = presenter;
    }

    private StoreFinderActivity finder() {
        return (StoreFinderActivity) requireActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_store_map, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchView = view.findViewById(R.id.store_map_search);
        loadingView = view.findViewById(R.id.store_map_loading);
        detailPanel = view.findViewById(R.id.store_map_detail);
        detailLoading = view.findViewById(R.id.store_map_detail_loading);
        detailName = view.findViewById(R.id.store_map_detail_name);
        detailAddress = view.findViewById(R.id.store_map_detail_address);
        infoView = view.findViewById(R.id.store_map_info);
        view.findViewById(R.id.store_map_search_button).setOnClickListener(v -> search());
        view.findViewById(R.id.store_map_detail_open).setOnClickListener(v -> {
            if (shownStore != null) {
                finder().openStoreDetails(shownStore.getIdentifier());
            }
        });

        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        // commitNow attaches the map fragment before getMapAsync is called; onMapReady comes back
        // later.
        getChildFragmentManager().beginTransaction().replace(R.id.store_map_container, mapFragment).commitNow();
        mapFragment.getMapAsync(this);

        // The first load waits for the settled location and sends the fix when there is one.
        finder().runWithLocation(() -> {
            UserLocation location = finder().getUserLocation();
            presenter.loadStoresNear(finder().getSwitchable(), true, location != null, location);
        });
    }

    private void search() {
        String query = searchView.getText().toString().trim();
        UserLocation location = finder().getUserLocation();
        // The trimmed text is sent even when it is empty.
        presenter.searchStores(true, getContext(), query, finder().getSwitchable(), location != null, location);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // Returning false keeps the map's own marker handling (info window and centring) alongside
        // the store load.
        map.setOnMarkerClickListener(marker -> {
            Object storeId = marker.getTag();
            // Only markers from addMarkers carry a tag; anything else on the map is ignored.
            if (storeId != null) {
                UserLocation location = finder().getUserLocation();
                presenter.loadStore(getContext(), finder().getSwitchable(), (String) storeId, location != null, location);
            }
            return false;
        });
        addMarkers();
    }

    /**
     * One marker per store with coordinates; the camera goes to the first store (the nearest, or a
     * search's first find), else the user.
     */
    private void addMarkers() {
        // No map yet, so the stores stay in the list and onMapReady draws them.
        if (map == null) {
            return;
        }
        Store first = null;
        for (Store store : stores) {
            // A store that lacks either coordinate gets no marker and cannot become the first
            // store.
            if (store.getLatitude() == null || store.getLongitude() == null) {
                continue;
            }
            // Coordinates are strings; text that is not a number throws NumberFormatException
            // here.
            LatLng position = new LatLng(Double.parseDouble(store.getLatitude()), Double.parseDouble(store.getLongitude()));
            Marker marker = map.addMarker(new MarkerOptions().position(position).title(store.getName()).snippet(store.getPostcode()));
            // addMarker can return null, in which case no tag is set.
            if (marker != null) {
                marker.setTag(store.getIdentifier());
            }
            if (first == null) {
                first = store;
            }
        }
        UserLocation location = finder().getUserLocation();
        // For example, with stores [A with no coordinates, B at "53.5","-2.2"] only B gets a
        // marker and the camera goes to 53.5,-2.2 through the presenter. With no drawable store
        // and no location the camera stays put.
        if (first != null) {
            presenter.moveMapTo(Float.parseFloat(first.getLatitude()), Float.parseFloat(first.getLongitude()));
        } else if (location != null) {
            presenter.moveMapTo((float) location.getLatitude(), (float) location.getLongitude());
        }
    }

    @Override
    public void showStores(List<Store> nearest, List<Store> nearbyStores) {
        // Only nearest is drawn and nearbyStores is ignored. Old markers are not removed here,
        // because only refreshMarkers clears the map.
        stores.clear();
        if (nearest != null) {
            stores.addAll(nearest);
        }
        addMarkers();
    }

    @Override
    public void refreshMarkers() {
        // Removes every marker, and nothing draws them again until the next showStores.
        if (map != null) {
            map.clear();
        }
    }

    @Override
    public void moveMapTo(float lat, float lng) {
        if (map != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), STORE_ZOOM));
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        showLoading(refreshing);
    }

    @Override
    public void setTitle(String title) {
        // The title is set on the host activity, so it covers the whole store finder.
        requireActivity().setTitle(title);
    }

    @Override
    public void showInfo(String info) {
        infoView.setText(info);
        // A null text hides the info line.
        infoView.setVisibility(info != null ? View.VISIBLE : View.GONE);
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
    public void showErrorCode(int messageId) {
        // The error code is first mapped to a string resource by AppUtils.
        showError(getString(com.jd.jdsports.util.AppUtils.getErrorStringResId(messageId)));
    }

    @Override
    public void showLoading(boolean show) {
        if (loadingView != null) {
            loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void prepareDetailView() {
        // Clears the last store before the new one loads, so the open button cannot open the old
        // one.
        shownStore = null;
        detailName.setText(null);
        detailAddress.setText(null);
        detailPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void setDetailLoading(boolean show) {
        detailLoading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showStoreDetail(Store store) {
        shownStore = store;
        detailName.setText(store.getName());
        detailAddress.setText(store.getAddress1() + ", " + store.getAddress3() + " " + store.getPostcode());
    }

    @Override
    public void showMessage(String message, boolean isLong, boolean actionEnabled) {
        if (getContext() != null) {
            Toast.makeText(getContext(), message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean isSearchVisible() {
        // False before onViewCreated, when the search box does not exist yet.
        return searchView != null && searchView.getVisibility() == View.VISIBLE;
    }
}
