/*
 * Shows one store's details and lets the user call it, get directions, share it or mark it as a
 * favourite. newInstance puts the store id in the arguments. onViewCreated wires the buttons,
 * starts the presenter and calls refresh, which asks the presenter to load the store using the
 * user location held by the host StoreFinderActivity. The presenter answers through the view
 * methods: setLoading, showStore, showContent and showError. showStore keeps the loaded store in a
 * field that the call, directions and share buttons read when tapped, so they act on the store
 * shown last.
 */
package com.jd.jdsports.ui.storelocator.storedetails;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.jd.ifa.R;
import com.jd.jdsports.ui.storelocator.StoreFinderActivity;
import com.privirio.meshcommercesdk.retrofit.model.store.Store;
import com.privirio.meshcommercesdk.retrofit.model.store.UserLocation;

/**
 * One store (argument "storeId"): name, address, postcode, phone, opening hours for each day and,
 * when the location is known, the distance; call, directions and share; a star that marks it as a
 * favourite.
 */
public class StoreDetailsFragment extends Fragment implements StoreDetailsContract$View {
    /**
     * Set through setPresenter before the view exists, because onViewCreated calls it straight
     * away.
     */
    private StoreDetailsContract$Presenter presenter;
    /**
     * The host activity, asked whether the distance line and the call button should appear.
     */
    private StoreDetailsViewListener listener;
    private View contentView;
    private View loadingView;
    /**
     * Null until the presenter's first showStore call.
     */
    private Store store;

    /**
     * The id goes in the arguments so it survives the fragment being recreated; refresh reads it
     * from there on every call.
     */
    public static StoreDetailsFragment newInstance(String storeId) {
        StoreDetailsFragment fragment = new StoreDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("storeId", storeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setPresenter(StoreDetailsContract$Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * requireActivity throws when the fragment is not attached, and the cast requires the host to
     * be a StoreFinderActivity.
     */
    private StoreFinderActivity finder() {
        return (StoreFinderActivity) requireActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_store_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The same host activity also serves as the StoreDetailsViewListener.
        listener = finder();
        contentView = view.findViewById(R.id.store_details_content);
        loadingView = view.findViewById(R.id.store_details_loading);
        view.findViewById(R.id.store_details_share).setOnClickListener(v -> presenter.shareStore(store));
        view.findViewById(R.id.store_details_call).setOnClickListener(v ->
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + store.getPhone()))));
        // The geo URI's q part is "lat,lng(name)", encoded, so map apps put a pin labelled with
        // the store name; for example 53.4, -2.2 and "Leeds" give
        // "geo:53.4,-2.2?q=53.4%2C-2.2(Leeds)".
        view.findViewById(R.id.store_details_directions).setOnClickListener(v ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + store.getLatitude() + "," + store.getLongitude()
                        + "?q=" + Uri.encode(store.getLatitude() + "," + store.getLongitude() + "(" + store.getName() + ")")))));
        presenter.start();
        refresh();
    }

    @Override
    public void refresh() {
        UserLocation location = finder().getUserLocation();
        // The location is read again on every refresh, and the flag is false when the host has no
        // location yet.
        presenter.loadStoreDetails(finder().getSwitchable(), getArguments().getString("storeId"), location != null, location);
    }

    private void setText(int id, String text) {
        ((TextView) getView().findViewById(id)).setText(text);
    }

    @Override
    public void showStore(Store store) {
        this.store = store;
        setText(R.id.store_details_name, store.getName());
        setText(R.id.store_details_address1, store.getAddress1());
        setText(R.id.store_details_address3, store.getAddress3());
        setText(R.id.store_details_postcode, store.getPostcode());
        setText(R.id.store_details_phone, store.getPhone());
        setText(R.id.store_details_mon, store.getOpenMon());
        setText(R.id.store_details_tue, store.getOpenTues());
        setText(R.id.store_details_wed, store.getOpenWed());
        setText(R.id.store_details_thu, store.getOpenThurs());
        setText(R.id.store_details_fri, store.getOpenFri());
        setText(R.id.store_details_sat, store.getOpenSat());
        setText(R.id.store_details_sun, store.getOpenSun());
        TextView distance = getView().findViewById(R.id.store_details_distance);
        // formatAddress is asked only when the host reports location as enabled; with location
        // off, or a null result, the distance line is hidden rather than shown empty.
        String distanceText = listener.isLocationEnabled()
                ? presenter.formatAddress(finder().getUserLocation(), store.getStoreID()) : null;
        distance.setText(distanceText != null ? getString(R.string.wishstore_distance, distanceText) : null);
        distance.setVisibility(distanceText != null ? View.VISIBLE : View.GONE);
        // The call button appears only when the host allows calls.
        getView().findViewById(R.id.store_details_call).setVisibility(listener.isCallEnabled() ? View.VISIBLE : View.GONE);
        // A store once marked stays marked here; the lists' stars take it off again.
        ToggleButton favourite = getView().findViewById(R.id.store_details_favourite);
        // The listener is detached first, so setting the checked state from the store is not taken
        // as a tap that saves the store again.
        favourite.setOnCheckedChangeListener(null);
        favourite.setChecked(store.isFavourite());
        favourite.setEnabled(!store.isFavourite());
        // Only checking does anything: it saves the kept store, marks it as favourite and disables
        // the button, so this screen cannot send a second save.
        favourite.setOnCheckedChangeListener((button, isChecked) -> {
            if (isChecked) {
                presenter.saveStore(this.store);
                this.store.setFavourite(true);
                button.setEnabled(false);
            }
        });
    }

    @Override
    public void setLoading(boolean b) {
        // Only the loading overlay changes here; showContent controls the content separately.
        loadingView.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showError(String error) {
        Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
    }

    @Override
    public String getStringResource(int errorStringResId) {
        return getString(errorStringResId);
    }

    @Override
    public void showContent() {
        // Within this class the content is only ever made visible, never hidden again.
        contentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void close() {
        // Leaves the screen by popping the top entry of the fragment manager that holds this
        // fragment.
        getParentFragmentManager().popBackStack();
    }
}
