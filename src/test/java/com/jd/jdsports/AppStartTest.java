package com.jd.jdsports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.jd.ifa.R;
import com.jd.jdsports.deeplink.NavigationManager;
import com.jd.jdsports.ui.MainActivity;
import com.privirio.meshcommercesdk.model.navigation.NavigationCategory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.config.AppEnvironment;
import server.StandInServer;

/**
 * The start: JDApplication and MainActivity against the stand-in server. The menu the server
 * gives for the store and channel reaches NavigationManager, with the item of an unknown link
 * type dropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterFirstLaunchApplication.class)
public class AppStartTest {
    private StandInServer server;

    @Before
    public void startServer() {
        // the port the app's settings name
        server = StandInServer.start(Uri.parse(AppEnvironment.getInstance().getBaseUrl()).getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void startLoadsMenuFromServerIntoNavigationManager() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        long end = System.currentTimeMillis() + 10000;
        while (NavigationManager.getInstance().getItems() == null || NavigationManager.getInstance().getItems().isEmpty()) {
            assertTrue("no menu within 10 s; requests: " + server.getRequests(), System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(server.getRequests().contains("GET /stores/standinuk/nav?channel=android-app-phone"));
        assertTrue(server.getRequests().contains("GET /stores/standinuk/deviceConfigurations?channel=android-app-phone"));
        List<String> rows = new ArrayList<>();
        for (NavigationCategory item : NavigationManager.getInstance().getItems()) {
            rows.add(item.getCode());
        }
        // "Radio" (type RADIO) is not a known link type
        assertEquals(List.of("Home", "Men", "Women", "Brands", "Looks", "Delivery Information", "Settings"), rows);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
        // the Home tab shows first, and its holder hides the bottom bar
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_navigation).getVisibility());
    }
}
