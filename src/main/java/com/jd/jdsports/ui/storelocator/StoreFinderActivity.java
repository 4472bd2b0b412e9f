package com.jd.jdsports.ui.storelocator;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.config.UserSession;
import app.store.manager.StoreManager;
import app.tracking.core.ClientHeaders;
import store.favorites.FavoriteStores;
import store.locator.StoreLocatorRemote;

import com.jd.ifa.R;
import com.jd.jdsports.ui.storelocator.atozstorelist.AtoZStoresFragment;
import com.jd.jdsports.ui.storelocator.atozstorelist.AtoZStoresPresenter;
import com.jd.jdsports.ui.storelocator.map.StoreFinderMapFragment;
import com.jd.jdsports.ui.storelocator.map.StoreFinderMapPresenter;
import com.jd.jdsports.ui.storelocator.neareststorelist.NearestStoresFragment;
import com.jd.jdsports.ui.storelocator.neareststorelist.NearestStoresPresenter;
import com.jd.jdsports.ui.storelocator.storedetails.StoreDetailsFragment;
import com.jd.jdsports.ui.storelocator.storedetails.StoreDetailsPresenter;
import com.jd.jdsports.ui.storelocator.storedetails.StoreDetailsViewListener;
import com.jd.jdsports.util.availability.PlayServicesChecker;
import com.jd.jdsports.util.location.AmazonLocationSender;
import com.jd.jdsports.util.location.GoogleLocationSource;
import com.privirio.meshcommercesdk.retrofit.model.store.UserLocation;

/**
 * The store finder (menu target "storefinder"): a map, the nearest stores and all stores A to Z,
 * and a store's details over them. The device location is asked for once through util/location
 * (fused location with Play services, else the location manager's last fix); what the screens
 * want to do with it waits as the pending action until it has arrived or is known to be missing
 * (StoreFinderActivity$1). Started with the extra "storeId" (a shop picked elsewhere), it opens
 * that store's details.
 */
public class StoreFinderActivity extends AppCompatActivity implements StoreDetailsViewListener {
    private static final int LOCATION_REQUEST = 1;

    private UserLocation userLocation;
    private boolean located;
    private Runnable pendingAction;
    private final Handler locationHandler = new Handler(Looper.getMainLooper(), message -> {
        userLocation = message.getData().getParcelable("currentlocation");
        onLocated();
        return true;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_finder);
        Toolbar toolbar = findViewById(R.id.store_finder_toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.wishstore_store_finder_title);
        findViewById(R.id.store_finder_tab_map).setOnClickListener(v -> showMap());
        findViewById(R.id.store_finder_tab_nearest).setOnClickListener(v -> showNearest());
        findViewById(R.id.store_finder_tab_atoz).setOnClickListener(v -> showAtoZ());
        showMap();
        requestLocation();
        if (savedInstanceState == null && getIntent().getStringExtra("storeId") != null) {
            openStoreDetails(getIntent().getStringExtra("storeId"));
        }
    }

    public static StoreManager getStoreManager() {
        return StoreManager.getInstance(StoreLocatorRemote.getInstance(UserSession.getInstance()), FavoriteStores.getInstance());
    }

    public ClientHeaders getSwitchable() {
        return new ClientHeaders(this);
    }

    /** The device location, or null when it is not known (yet). */
    public UserLocation getUserLocation() {
        return userLocation;
    }

    /** Runs the action once the location is settled (at once if it already is). */
    public void runWithLocation(Runnable action) {
        if (located) {
            action.run();
        } else {
            pendingAction = action;
        }
    }

    void runPendingAction() {
        located = true;
        if (pendingAction != null) {
            Runnable action = pendingAction;
            pendingAction = null;
            action.run();
        }
    }

    private void onLocated() {
        locationHandler.post(new StoreFinderActivity$1(this));
    }

    private void requestLocation() {
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        if (!PermissionsUtils.requestPermissionsIfNeeded(this, permissions, LOCATION_REQUEST)) {
            fetchLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                fetchLocation();
            } else {
                onLocated();
            }
        }
    }

    private void fetchLocation() {
        if (PlayServicesChecker.isGooglePlayServicesAvailable(this)) {
            GoogleLocationSource.getInstance().requestLocation(this, locationHandler);
        } else {
            // Sends an empty message when there is no fix, which settles the location as unknown.
            AmazonLocationSender.getInstance().sendLocation(this, locationHandler);
        }
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().popBackStackImmediate(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getSupportFragmentManager().beginTransaction().replace(R.id.store_finder_content, fragment).commitNow();
    }

    void showMap() {
        StoreFinderMapFragment fragment = StoreFinderMapFragment.newInstance();
        new StoreFinderMapPresenter(fragment, getStoreManager());
        show(fragment);
    }

    void showNearest() {
        NearestStoresFragment fragment = new NearestStoresFragment();
        new NearestStoresPresenter(fragment, getStoreManager());
        show(fragment);
    }

    void showAtoZ() {
        AtoZStoresFragment fragment = new AtoZStoresFragment();
        new AtoZStoresPresenter(fragment, getStoreManager());
        show(fragment);
    }

    /** Opens a store's details over the current screen; back returns to it. */
    public void openStoreDetails(String storeId) {
        StoreDetailsFragment fragment = StoreDetailsFragment.newInstance(storeId);
        new StoreDetailsPresenter(fragment, getStoreManager());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.store_finder_content, fragment)
                .addToBackStack("storeDetails")
                .commit();
    }

    @Override
    public boolean isLocationEnabled() {
        return userLocation != null;
    }

    @Override
    public boolean isCallEnabled() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }
}
