/*
 * Walks live search from MainActivity's toolbar under Robolectric, against a server bound to the
 * app's configured port. The steps are: open search and wait for trending, type to get
 * suggestions, search a keyword and find it in history, open a product suggestion, and quick buy
 * the recently viewed product. openSearch and type are the shared steps; each triggers the UI and
 * then waits until its list's adapter has rows. type also lays the suggestions out so that rows
 * can be read by child index. The steps must run in this order, because history and recently
 * viewed depend on the earlier keyword search and product visit.
 */
package com.jd.jdsports.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.ifa.R;
import com.jd.jdsports.AfterFirstLaunchApplication;
import com.jd.jdsports.StandIn;
import com.jd.jdsports.ui.MainActivity;
import com.jd.jdsports.ui.productdetail.activity.ProductDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.BindException;

import app.cart2.CartManager;
import app.config.AppEnvironment;
import app.config.UserSession;
import server.StandInServer;

/**
 * Live search from the toolbar's search, against the stand-in server: trending searches before
 * typing, keyword and product suggestions for what is typed, a keyword searched (its product list,
 * then the history), a product suggestion opened on its product page, and quick buy of that
 * product, now recently viewed, putting the chosen size in the basket.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterFirstLaunchApplication.class)
public class LiveSearchJobsTest {
    private StandInServer server;

    @Before
    public void start() throws InterruptedException {
        // The server listens on the port of the app's base URL, so the app's requests reach it
        // without changing the app's configuration.
        int port = Uri.parse(AppEnvironment.getInstance().getBaseUrl()).getPort();
        // Retries while binding fails: up to 61 attempts (i from 0 to 60), one second apart.
        for (int i = 0; server == null; i++) {
            try {
                server = StandInServer.start(port);
            } catch (IllegalStateException e) {
                // Any failure that is not a bind failure, or a bind failure on the last attempt,
                // is rethrown and fails setup.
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

    private RecyclerView openSearch(MainActivity activity) throws InterruptedException {
        activity.findViewById(R.id.menu_search).performClick();
        // Idling runs the work the search click posted, so the live search views exist before they
        // are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView trending = activity.findViewById(R.id.live_search_trending);
        StandIn.waitFor(server, "trending", () -> trending.getAdapter() != null && trending.getAdapter().getItemCount() > 0);
        return trending;
    }

    private RecyclerView type(MainActivity activity, String text) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.live_search_field)).setText(text);
        RecyclerView suggestions = activity.findViewById(R.id.live_search_suggestions);
        // The suggestions are ready once their adapter has at least one row.
        StandIn.waitFor(server, "suggestions", () -> suggestions.getAdapter() != null && suggestions.getAdapter().getItemCount() > 0);
        // measure(0, 0) passes UNSPECIFIED specs, because 0 encodes mode UNSPECIFIED with size 0.
        // The 1000 by 2000 layout then creates the rows that getChildAt reads.
        suggestions.measure(0, 0);
        suggestions.layout(0, 0, 1000, 2000);
        return suggestions;
    }

    @Test
    public void searchesNikeFromTheToolbarAndOpensAndQuickBuysAResult() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the menu call brings the terms URL of live search
        StandIn.waitFor(server, "terms URL", () -> UserSession.getInstance().getTermsUrl() != null);
        openSearch(activity);

        RecyclerView suggestions = type(activity, "nike");
        // Typing "nike" must have sent a GET for that term.
        assertTrue(server.getRequests().contains("GET /standinuk/nike"));
        // keywords "nike" and "nike air max 90", then the one Nike product
        assertEquals(3, suggestions.getAdapter().getItemCount());
        // getChildAt reads laid-out rows, which match adapter positions here because the list was
        // just laid out from its top.
        assertEquals("nike", ((TextView) suggestions.getChildAt(0).findViewById(R.id.searchTerm)).getText().toString());
        assertEquals("Nike Air Max 90", ((TextView) suggestions.getChildAt(2).findViewById(R.id.name)).getText().toString());

        // the keyword: its product list, and back on the search it is in the history
        suggestions.getChildAt(0).findViewById(R.id.main_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView products = activity.findViewById(R.id.product_list);
        // The keyword's product list holds exactly one product.
        StandIn.waitFor(server, "product list", () -> products.getAdapter() != null && products.getAdapter().getItemCount() == 1);
        // Back returns from the product list to the search, where the keyword is expected in
        // history.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView history = activity.findViewById(R.id.live_search_history);
        StandIn.waitFor(server, "history", () -> history.getAdapter() != null && history.getAdapter().getItemCount() == 1);
        history.measure(0, 0);
        history.layout(0, 0, 1000, 500);
        assertEquals("nike", ((TextView) history.getChildAt(0).findViewById(R.id.search_term_button)).getText().toString());

        // the product: its page
        type(activity, "nike").getChildAt(2).findViewById(R.id.main_layout).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<ProductDetailActivity> page = Robolectric.buildActivity(ProductDetailActivity.class, started).setup();
        TextView name = page.get().findViewById(R.id.overview_name);
        // contentEquals compares with the CharSequence directly, and stays false while the name is
        // still empty.
        StandIn.waitFor(server, "product page", () -> "Nike Air Max 90".contentEquals(name.getText()));
        // The page is closed through pause, stop and destroy before searching again.
        page.pause().stop().destroy();

        // search again: the product is recently viewed; quick buy puts a size in the basket
        activity.onBackPressed();
        openSearch(activity);
        RecyclerView recent = activity.findViewById(R.id.live_search_recent);
        recent.measure(0, 0);
        recent.layout(0, 0, 2000, 1000);
        // The line count is taken before quick buy, so the wait expects exactly one new line.
        int lines = CartManager.getInstance().getContentsCount();
        recent.getChildAt(0).findViewById(R.id.product_quick_buy_button).performClick();
        StandIn.waitFor(server, "size dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog sizes = ShadowAlertDialog.getLatestAlertDialog();
        // The quick-buy dialog lists three sizes; item 0 is the one added.
        assertEquals(3, shadowOf(sizes).getItems().length);
        shadowOf(sizes).clickOnItem(0);
        StandIn.waitFor(server, "basket line", () -> CartManager.getInstance().getContentsCount() == lines + 1);
    }
}
