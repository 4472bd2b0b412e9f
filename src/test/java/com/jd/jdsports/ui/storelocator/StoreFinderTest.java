/*
 * Drives the store finder screen with Robolectric against a local HTTP server, checking the map's
 * markers, postcode searches, the nearest and A to Z lists, favourites and one store's details.
 * setUp runs before each test: it starts the server, grants location permissions, places the
 * device and installs the map before opening the screen through the menu, so the screen's first
 * load already sees all of them. The row and name helpers force a full-screen layout on a list so
 * that the row asked for has a bound view holder. The tests wait on what the screen shows (marker
 * counts, the loading view gone, adapter counts), never on fixed delays.
 */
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

import com.jd.ifa.R;
import com.jd.jdsports.UserPath;
import com.jd.jdsports.AfterFirstLaunchApplication;
import com.jd.jdsports.Device;
import com.jd.jdsports.MapsStandIn;
import com.jd.jdsports.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.config.AppEnvironment;
import server.StandInServer;
import store.favorites.FavoriteStores;

/**
 * The store finder as the menu route "storefinder" starts it (an Intent for StoreFinderActivity),
 * against the stand-in server, with the device at Manchester Arndale (shadow location manager).
 * The map is Play services' maps stand-in (MapsStandIn), as on the start command's phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterFirstLaunchApplication.class)
public class StoreFinderTest {
    /**
     * The retry test replaces this server with a new one, so tearDown stops whichever instance is
     * current.
     */
    private StandInServer server;
    private StoreFinderActivity activity;

    @Before
    public void setUp() throws InterruptedException {
        // The server listens on the port of the app's configured base URL, so the app's requests
        // reach it without any change to the app's configuration.
        server = StandInServer.start(Uri.parse(AppEnvironment.getInstance().getBaseUrl()).getPort());
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity exists, so the screen's permission checks pass from its
        // first start.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // These coordinates are those of the Manchester Arndale marker (53.4834, -2.24), which is
        // why the nearest list puts that store first and Trafford Centre second.
        Device.locate(53.4834, -2.2400);
        // Installed before the activity is built, because the map is created together with the
        // screen.
        MapsStandIn.install();
        // The activity of the given class that the menu path started, already running.
        activity = UserPath.started(UserPath.menu(server, "Help and Services", "Store Finder"), StoreFinderActivity.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Measures and lays out the list at an exact 1080 x 1920 so RecyclerView binds every row that
     * fits. findViewHolderForAdapterPosition gives null for a row that was not laid out, and this
     * line would then throw; position 7, the last of eight stores, is read this way in the A to Z
     * check.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The store name of a laid-out row, read from its R.id.name view.
     */
    private static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void mapGetsAMarkerPerStore() throws Exception {
        View map = activity.findViewById(R.id.store_map_container);
        // Eight markers means every store from the first load is on the map; the first is the
        // store at the device's position, and -2.2400 prints as -2.24 once it is a double.
        StandIn.waitFor(server, "stores on the map", () -> MapsStandIn.markers(map).size() == 8);
        assertEquals("marker: Manchester Arndale (53.4834, -2.24)", MapsStandIn.markers(map).get(0));
        // a marker's tap opens its store's panel
        MapsStandIn.tap(map, "Trafford Centre");
        TextView name = activity.findViewById(R.id.store_map_detail_name);
        StandIn.waitFor(server, "the tapped store", () -> "Trafford Centre".contentEquals(name.getText()));
        // a search's find is the map's only marker, in view
        ((TextView) activity.findViewById(R.id.store_map_search)).setText("L1 8JF");
        activity.findViewById(R.id.store_map_search_button).performClick();
        // A search replaces the eight markers with the single store it found, so the count falling
        // to 1 shows the search has finished.
        StandIn.waitFor(server, "the store found", () -> MapsStandIn.markers(map).size() == 1);
        assertEquals("marker: Liverpool One (53.4037, -2.9867)", MapsStandIn.markers(map).get(0));
    }

    @Test
    public void searchRetriedAfterAFailureFindsItsOwnStore() throws Exception {
        View map = activity.findViewById(R.id.store_map_container);
        StandIn.waitFor(server, "stores on the map", () -> MapsStandIn.markers(map).size() == 8);
        TextView query = activity.findViewById(R.id.store_map_search);
        query.setText("L1 8JF");
        activity.findViewById(R.id.store_map_search_button).performClick();
        StandIn.waitFor(server, "the store found", () -> MapsStandIn.markers(map).size() == 1);
        // the connection drops while the user searches for another postcode, then comes back
        server.stop();
        query.setText("M17 8AA");
        activity.findViewById(R.id.store_map_search_button).performClick();
        // The loading view going away shows the failed request has come back.
        StandIn.waitFor(server, "the failed search", () -> activity.findViewById(R.id.store_map_loading).getVisibility() == View.GONE);
        // A new server; assigning it to the field means tearDown stops this one and not the old
        // one.
        server = StandIn.start();
        // The query still reads M17 8AA. Its marker being Trafford Centre, not Liverpool One from
        // the earlier search, shows that the retry searched the current text.
        activity.findViewById(R.id.store_map_search_button).performClick();
        StandIn.waitFor(server, "the retried search", () -> activity.findViewById(R.id.store_map_loading).getVisibility() == View.GONE);
        assertEquals(1, MapsStandIn.markers(map).size());
        assertTrue(MapsStandIn.markers(map).get(0), MapsStandIn.markers(map).get(0).startsWith("marker: Trafford Centre"));
    }

    @Test
    public void nearestListsClosestFirstAndFavouritesStayMarked() throws InterruptedException {
        // The map's first load ends before the tab changes (StoreManager drops a load asked for
        // while one is in flight).
        StandIn.waitFor(server, "the map's stores", () -> activity.findViewById(R.id.store_map_loading).getVisibility() == View.GONE);
        activity.findViewById(R.id.store_finder_tab_nearest).performClick();
        RecyclerView list = activity.findViewById(R.id.store_list);
        // The nearest tab lists all eight stores sorted by distance from the device.
        StandIn.waitFor(server, "nearest stores", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 8);
        assertEquals("Manchester Arndale", name(list, 0));
        assertEquals("Trafford Centre", name(list, 1));

        ((ToggleButton) row(list, 1).findViewById(R.id.star)).performClick();
        // The starred row (position 1) is Trafford Centre, so 101 is its identifier and it is the
        // only stored favourite.
        assertEquals("101", FavoriteStores.getInstance().getStores(activity).get(0).getIdentifier());

        activity.findViewById(R.id.store_finder_tab_atoz).performClick();
        // Both tabs use the id R.id.store_list, so the view is looked up again after the tab
        // changes.
        RecyclerView atoz = activity.findViewById(R.id.store_list);
        StandIn.waitFor(server, "A to Z", () -> atoz.getAdapter() != null && atoz.getAdapter().getItemCount() == 8);
        assertEquals("Birmingham Bullring", name(atoz, 0));
        // Trafford Centre is last from A to Z and still marked.
        assertTrue(((ToggleButton) row(atoz, 7).findViewById(R.id.star)).isChecked());
        // Still one favourite: switching tabs neither adds the store again nor drops it.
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
        // The details view appearing shows the row's click opened the store's details.
        StandIn.waitFor(server, "details", () -> activity.findViewById(R.id.store_details_name) != null);
        activity.onBackPressed();
        // Runs the pending fragment change on the main looper so the list is back before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Looked up again because the list shown after going back may be a different view.
        RecyclerView again = activity.findViewById(R.id.store_list);
        assertEquals("L1 8JF", ((TextView) activity.findViewById(R.id.store_list_query)).getText().toString());
        assertEquals(1, again.getAdapter().getItemCount());
        assertEquals("Liverpool One", name(again, 0));
    }

    @Test
    public void detailsShowHoursAndDistance() throws InterruptedException {
        // Opens the details of store 102 directly, without a list or a search first.
        activity.openStoreDetails("102");
        StandIn.waitFor(server, "details", () -> activity.findViewById(R.id.store_details_sun) != null
                && "11:00 - 17:00".contentEquals(((TextView) activity.findViewById(R.id.store_details_sun)).getText()));
        assertEquals("L1 8JF", ((TextView) activity.findViewById(R.id.store_details_postcode)).getText().toString());
        assertEquals("09:30 - 20:00", ((TextView) activity.findViewById(R.id.store_details_mon)).getText().toString());
        TextView distance = activity.findViewById(R.id.store_details_distance);
        // About 30 to 40 miles from the device's position, with two decimals; for example "34.56
        // miles away" matches, and a value under 30 or over 39.99 fails.
        assertTrue(distance.getText().toString(), distance.getText().toString().matches("3\\d\\.\\d\\d miles away"));
    }
}
