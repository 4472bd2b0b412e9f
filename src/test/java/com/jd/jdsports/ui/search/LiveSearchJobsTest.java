package com.jd.jdsports.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jd.ifa.R;
import com.jd.jdsports.AfterFirstLaunchApplication;
import com.jd.jdsports.StandIn;
import com.jd.jdsports.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.BindException;

import app.cart2.CartManager;
import app.config.AppEnvironment;
import app.config.UserSession;
import app.recentlyviewed.RecentlyViewedManager;
import app.recentlyviewed.RecentlyViewedStore;
import server.StandInServer;

/**
 * Live search as MainActivity.loadFragment shows it, against the stand-in server: trending
 * searches before typing, keyword and product suggestions for what is typed, and quick buy of a
 * recently viewed product putting the chosen size in the basket.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterFirstLaunchApplication.class)
public class LiveSearchJobsTest {
    private StandInServer server;

    @Before
    public void start() throws InterruptedException {
        int port = Uri.parse(AppEnvironment.getInstance().getBaseUrl()).getPort();
        for (int i = 0; server == null; i++) {
            try {
                server = StandInServer.start(port);
            } catch (IllegalStateException e) {
                if (!(e.getCause() instanceof BindException) || i == 60) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void suggestsWhatIsTypedAndQuickBuysRecentlyViewed() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the menu call brings the terms URL of live search
        StandIn.waitFor(server, "terms URL", () -> UserSession.getInstance().getTermsUrl() != null);
        RecentlyViewedManager.getInstance(RecentlyViewedStore.getInstance()).addRecentlyViewed(activity,
                new Gson().fromJson("{\"SKU\":\"16080100\",\"name\":\"Puma Essential Logo Hoodie\","
                        + "\"price\":{\"amount\":\"40.00\",\"currency\":\"GBP\"}}", app.catalog.product.Product.class), true);

        activity.loadFragment(new LiveSearchFragment());
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView trending = activity.findViewById(R.id.live_search_trending);
        StandIn.waitFor(server, "trending", () -> trending.getAdapter() != null && trending.getAdapter().getItemCount() > 0);

        ((EditText) activity.findViewById(R.id.live_search_field)).setText("nike");
        RecyclerView suggestions = activity.findViewById(R.id.live_search_suggestions);
        StandIn.waitFor(server, "suggestions", () -> suggestions.getAdapter() != null && suggestions.getAdapter().getItemCount() > 0);
        assertTrue(server.getRequests().contains("GET /standinuk/nike"));
        // keywords "nike" and "nike air max 90", then the one Nike product
        assertEquals(3, suggestions.getAdapter().getItemCount());
        suggestions.measure(0, 0);
        suggestions.layout(0, 0, 1000, 2000);
        assertEquals("nike", ((TextView) suggestions.getChildAt(0).findViewById(R.id.searchTerm)).getText().toString());
        assertEquals("Nike Air Max 90", ((TextView) suggestions.getChildAt(2).findViewById(R.id.name)).getText().toString());

        RecyclerView recent = activity.findViewById(R.id.live_search_recent);
        recent.measure(0, 0);
        recent.layout(0, 0, 2000, 1000);
        int lines = CartManager.getInstance().getContentsCount();
        recent.getChildAt(0).findViewById(R.id.product_quick_buy_button).performClick();
        StandIn.waitFor(server, "size dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog sizes = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, shadowOf(sizes).getItems().length);
        shadowOf(sizes).clickOnItem(0);
        StandIn.waitFor(server, "basket line", () -> CartManager.getInstance().getContentsCount() == lines + 1);
    }
}
