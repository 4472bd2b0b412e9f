package com.jd.jdsports.ui.storelocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jd.ifa.R;
import com.jd.jdsports.UserPath;
import com.jd.jdsports.AfterFirstLaunchApplication;
import com.jd.jdsports.Device;
import com.jd.jdsports.StandIn;
import com.jd.jdsports.ui.storelocator.map.JDStoreMapsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.config.AppEnvironment;
import server.StandInServer;
import store.favorites.FavoriteStores;

/**
 * The store finder as the menu route "storefinder" starts it (an Intent for StoreFinderActivity),
 * against the stand-in server, with the device at Manchester Arndale (shadow location manager).
 * No map renders under Robolectric: the map fragment is handed a GoogleMap whose delegate records
 * the markers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterFirstLaunchApplication.class)
public class StoreFinderTest {
    private StandInServer server;
    private StoreFinderActivity activity;

    @Before
    public void setUp() throws InterruptedException {
        server = StandInServer.start(Uri.parse(AppEnvironment.getInstance().getBaseUrl()).getPort());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Device.locate(53.4834, -2.2400);
        activity = UserPath.started(UserPath.menu(server, "Help and Services", "Store Finder"), StoreFinderActivity.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void mapGetsAMarkerPerStore() throws InterruptedException {
        List<MarkerOptions> markers = new ArrayList<>();
        IGoogleMapDelegate delegate = (IGoogleMapDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IGoogleMapDelegate.class}, (proxy, method, args) -> {
                    if (method.getName().equals("addMarker")) {
                        markers.add((MarkerOptions) args[0]);
                    }
                    return null;
                });
        CameraUpdateFactory.zza((ICameraUpdateFactoryDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ICameraUpdateFactoryDelegate.class}, (proxy, method, args) -> ObjectWrapper.wrap(args)));
        JDStoreMapsFragment map = (JDStoreMapsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.store_finder_content);
        StandIn.waitFor(server, "stores on the map fragment", () -> {
            markers.clear();
            map.onMapReady(new GoogleMap(delegate));
            return markers.size() == 8;
        });
        assertEquals("Manchester Arndale", markers.get(0).getTitle());
        assertEquals(53.4834, markers.get(0).getPosition().latitude, 1e-6);
    }

    @Test
    public void nearestListsClosestFirstAndFavouritesStayMarked() throws InterruptedException {
        // The map's first load ends before the tab changes (StoreManager drops a load asked for
        // while one is in flight).
        StandIn.waitFor(server, "the map's stores", () -> activity.findViewById(R.id.store_map_loading).getVisibility() == View.GONE);
        activity.findViewById(R.id.store_finder_tab_nearest).performClick();
        RecyclerView list = activity.findViewById(R.id.store_list);
        StandIn.waitFor(server, "nearest stores", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 8);
        assertEquals("Manchester Arndale", name(list, 0));
        assertEquals("Trafford Centre", name(list, 1));

        ((ToggleButton) row(list, 1).findViewById(R.id.star)).performClick();
        assertEquals("101", FavoriteStores.getInstance().getStores(activity).get(0).getIdentifier());

        activity.findViewById(R.id.store_finder_tab_atoz).performClick();
        RecyclerView atoz = activity.findViewById(R.id.store_list);
        StandIn.waitFor(server, "A to Z", () -> atoz.getAdapter() != null && atoz.getAdapter().getItemCount() == 8);
        assertEquals("Birmingham Bullring", name(atoz, 0));
        // Trafford Centre is last from A to Z and still marked.
        assertTrue(((ToggleButton) row(atoz, 7).findViewById(R.id.star)).isChecked());
        assertEquals(1, FavoriteStores.getInstance().getStores(activity).size());
    }

    @Test
    public void nearestSearchByPostcodeListsTheStoresFound() throws InterruptedException {
        StandIn.waitFor(server, "the map's stores", () -> activity.findViewById(R.id.store_map_loading).getVisibility() == View.GONE);
        activity.findViewById(R.id.store_finder_tab_nearest).performClick();
        RecyclerView list = activity.findViewById(R.id.store_list);
        StandIn.waitFor(server, "nearest stores", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 8);
        ((TextView) activity.findViewById(R.id.store_list_query)).setText("L1 8JF");
        activity.findViewById(R.id.store_list_search).performClick();
        StandIn.waitFor(server, "the store found", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("Liverpool One", name(list, 0));

        // its details, then back: the store found is listed again under the search
        row(list, 0).performClick();
        StandIn.waitFor(server, "details", () -> activity.findViewById(R.id.store_details_name) != null);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView again = activity.findViewById(R.id.store_list);
        assertEquals("L1 8JF", ((TextView) activity.findViewById(R.id.store_list_query)).getText().toString());
        assertEquals(1, again.getAdapter().getItemCount());
        assertEquals("Liverpool One", name(again, 0));
    }

    @Test
    public void detailsShowHoursAndDistance() throws InterruptedException {
        activity.openStoreDetails("102");
        StandIn.waitFor(server, "details", () -> activity.findViewById(R.id.store_details_sun) != null
                && "11:00 - 17:00".contentEquals(((TextView) activity.findViewById(R.id.store_details_sun)).getText()));
        assertEquals("L1 8JF", ((TextView) activity.findViewById(R.id.store_details_postcode)).getText().toString());
        assertEquals("09:30 - 20:00", ((TextView) activity.findViewById(R.id.store_details_mon)).getText().toString());
        TextView distance = activity.findViewById(R.id.store_details_distance);
        assertTrue(distance.getText().toString(), distance.getText().toString().matches("3\\d\\.\\d\\d miles away"));
    }
}
