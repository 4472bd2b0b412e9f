package com.jd.jdsports.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.ifa.R;
import com.jd.jdsports.AfterFirstLaunchApplication;
import com.jd.jdsports.deeplink.NavigationManager;
import com.jd.jdsports.ui.banners.views.HomePageFragment;
import com.jd.jdsports.ui.productListing.ProductListFragment;
import com.jd.jdsports.ui.settings.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import app.config.AppEnvironment;
import server.StandInServer;

/**
 * Issue 18 from the app's start against the stand-in: the Home tab's banner rows, the Shop menu
 * routing a section, a CATEGORY leaf, a NAV leaf and a CUSTOM leaf to their screens, and an
 * ACTION_VIEW link landing on its screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterFirstLaunchApplication.class)
public class HomeRouterTest {
    private StandInServer server;

    @Before
    public void startServer() throws InterruptedException {
        int port = Uri.parse(AppEnvironment.getInstance().getBaseUrl()).getPort();
        for (int i = 0; server == null; i++) {
            try {
                server = StandInServer.start(port);
            } catch (IllegalStateException busy) {
                if (i > 50) throw busy;
                Thread.sleep(200);
            }
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static Fragment overlay(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void homeBannersMenuAndLinksReachTheirScreens() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Home: one row per banner holder of the channel's banner set
        await("home banners", () -> {
            View list = activity.findViewById(R.id.home_page_banners);
            return list instanceof RecyclerView && ((RecyclerView) list).getAdapter() != null
                    && ((RecyclerView) list).getAdapter().getItemCount() > 0;
        });

        // Shop: "Men" expands, its CATEGORY leaf opens the product list over the tabs
        activity.selectMenuItem(R.id.menu_shop);
        await("menu", () -> !NavigationManager.getInstance().getItems().isEmpty());
        RecyclerView menu = activity.findViewById(R.id.navigation_list);
        int men = indexOf("Men");
        menu.measure(0, 0);
        menu.layout(0, 0, 1080, 4000);
        menu.findViewHolderForAdapterPosition(men).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Footwear", NavigationManager.getInstance().getItem(men + 1).getCode());
        menu.layout(0, 0, 1080, 4000);
        menu.findViewHolderForAdapterPosition(men + 1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(overlay(activity) instanceof ProductListFragment);
        assertEquals("men/mens-footwear", overlay(activity).getArguments().getString("target"));

        // a NAV leaf opens its navigation page
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        menu.layout(0, 0, 1080, 4000);
        menu.findViewHolderForAdapterPosition(indexOf("New In")).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(overlay(activity) instanceof HomePageFragment);
        assertEquals("men-new-in", overlay(activity).getArguments().getString("target"));

        // a CUSTOM leaf opens its named screen
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        menu.layout(0, 0, 1080, 4000);
        menu.findViewHolderForAdapterPosition(indexOf("Settings")).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());

        // a link: ACTION_VIEW with type and target lands on the product list
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("jdsports://open?type=CATEGORY&target=women%2Fwomens-footwear")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(overlay(activity) instanceof ProductListFragment);
        assertEquals("women/womens-footwear", overlay(activity).getArguments().getString("target"));
    }

    private static int indexOf(String title) {
        for (int i = 0; i < NavigationManager.getInstance().getItems().size(); i++) {
            if (title.equals(NavigationManager.getInstance().getItem(i).getCode())) {
                return i;
            }
        }
        throw new AssertionError("no menu row " + title);
    }
}
