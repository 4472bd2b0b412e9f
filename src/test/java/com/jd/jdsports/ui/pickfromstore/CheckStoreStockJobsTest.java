/*
 * Checks the store-stock panel of the product page, which is reached by typing into the toolbar
 * search and opening the first product suggested. The server is started on the base URL's port
 * before each test, retrying while that port cannot be bound. openProduct does the search, lays
 * out the suggestions, clicks a product row and builds ProductDetailActivity from the intent that
 * click started. The tests then open the panel and check the size squares, the empty-postcode
 * message, a postcode search, and a picked shop whose id reaches StoreFinderActivity.
 */
package com.jd.jdsports.ui.pickfromstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.ifa.R;
import com.jd.jdsports.AfterFirstLaunchApplication;
import com.jd.jdsports.StandIn;
import com.jd.jdsports.ui.MainActivity;
import com.jd.jdsports.ui.productdetail.activity.ProductDetailActivity;
import com.jd.jdsports.ui.storelocator.StoreFinderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.BindException;

import app.config.AppEnvironment;
import server.StandInServer;

/**
 * Stock in nearby shops from the product page of a product that offers the check (found by the
 * toolbar's search), against the stand-in server: the sizes, an empty postcode told, a postcode
 * search listing the nearest shops with their stock of the chosen size, and a shop picked, whose
 * details the store finder then shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterFirstLaunchApplication.class)
public class CheckStoreStockJobsTest {
    private StandInServer server;

    @Before
    public void start() throws InterruptedException {
        // The server must take the port the app's base URL names, so a busy port is waited out
        // rather than swapped for another.
        int port = Uri.parse(AppEnvironment.getInstance().getBaseUrl()).getPort();
        // The loop ends as soon as start returns a server.
        for (int i = 0; server == null; i++) {
            try {
                server = StandInServer.start(port);
            } catch (IllegalStateException e) {
                // Only a failure to bind the port is retried, once a second. Any other failure is
                // rethrown at once, and so is a bind failure on try i == 60, the 61st try.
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

    /** Searches from the toolbar and opens the first product suggested. */
    private ProductDetailActivity openProduct(MainActivity activity, String query) throws InterruptedException {
        activity.findViewById(R.id.menu_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.live_search_field)).setText(query);
        RecyclerView suggestions = activity.findViewById(R.id.live_search_suggestions);
        StandIn.waitFor(server, "suggestions", () -> suggestions.getAdapter() != null && suggestions.getAdapter().getItemCount() > 0);
        // Measuring and laying out the list in a 1000 by 2000 area gives it rows, so getChildAt
        // returns them.
        suggestions.measure(0, 0);
        suggestions.layout(0, 0, 1000, 2000);
        // The row clicked is the first one that has a name view.
        int row = 0;
        while (suggestions.getChildAt(row).findViewById(R.id.name) == null) {
            row++;
        }
        suggestions.getChildAt(row).findViewById(R.id.main_layout).performClick();
        // The click starts the product page through an intent; building the activity from it opens
        // that same product.
        Intent page = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(ProductDetailActivity.class, page).setup().get();
    }

    @Test
    public void sizesShowAsSmallSquares() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.waitFor(server, "menu", () -> activity.findViewById(R.id.menu_search) != null);
        ProductDetailActivity page = openProduct(activity, "hoodie");
        View check = page.findViewById(R.id.product_detail_stock_button);
        // The check button shows only once the product has loaded, so the click waits until it is
        // shown.
        StandIn.waitFor(server, "stock check offered", check::isShown);
        check.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // sizes 8 and 10: each a 32dp square
        LinearLayout sizes = page.findViewById(R.id.check_store_stock_sizes);
        // 32dp in pixels for this screen: at density 1.0 that is 32, and at 2.625 it is
        // round(84.0) = 84.
        int side = Math.round(32 * page.getResources().getDisplayMetrics().density);
        for (int i = 0; i < sizes.getChildCount(); i++) {
            assertEquals(side, sizes.getChildAt(i).getWidth());
            assertEquals(side, sizes.getChildAt(i).getHeight());
        }
    }

    @Test
    public void postcodeListsNearestShopsWithStockAndOneIsPicked() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.waitFor(server, "menu", () -> activity.findViewById(R.id.menu_search) != null);
        // the trainers don't offer the check
        ProductDetailActivity trainers = openProduct(activity, "air max");
        StandIn.waitFor(server, "trainers", () -> trainers.findViewById(R.id.product_detail_content).isShown());
        // A product without the check hides the button entirely (GONE), not just leaving it blank.
        assertEquals(View.GONE, trainers.findViewById(R.id.product_detail_stock_button).getVisibility());
        activity.onBackPressed();

        ProductDetailActivity page = openProduct(activity, "hoodie");
        View check = page.findViewById(R.id.product_detail_stock_button);
        StandIn.waitFor(server, "stock check offered", check::isShown);
        check.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // sizes 8 and 10; size 8 (in stock) is chosen to begin with
        assertEquals(2, ((LinearLayout) page.findViewById(R.id.check_store_stock_sizes)).getChildCount());
        // Searching with the postcode still empty must give the message instead of a list.
        page.findViewById(R.id.check_store_stock_search).performClick();
        TextView message = page.findViewById(R.id.check_store_stock_message);
        assertTrue(message.isShown());
        assertEquals("Please enter a postcode", message.getText().toString());

        ((EditText) page.findViewById(R.id.check_store_stock_postcode)).setText("M1 1AA");
        page.findViewById(R.id.check_store_stock_search).performClick();
        RecyclerView stores = page.findViewById(R.id.check_store_stock_list);
        StandIn.waitFor(server, "shops", () -> stores.getAdapter() != null && stores.getAdapter().getItemCount() > 0);
        // The request names the product's code, and its location parameter carries the typed
        // postcode.
        assertTrue(server.getRequests().toString(), server.getRequests().stream().anyMatch(r ->
                r.startsWith("GET /stores/standinuk/products/16080100.0001/stockchecker?") && r.contains("location=M1")));
        // five shops asked for; the nearest is Manchester Arndale, holding one hoodie of size 8
        assertEquals(5, stores.getAdapter().getItemCount());
        // Laying out the shop list creates its rows so the first shop's address and stock can be
        // read.
        stores.measure(0, 0);
        stores.layout(0, 0, 1000, 2000);
        TextView address = stores.getChildAt(0).findViewById(R.id.address);
        assertTrue(address.getText().toString(), address.getText().toString().startsWith("Arndale Centre"));
        assertEquals("Low stock", ((TextView) stores.getChildAt(0).findViewById(R.id.stock_status)).getText().toString());

        // the shop picked: its details
        stores.getChildAt(0).findViewById(R.id.stock_row_parent).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent finder = shadowOf(page).getNextStartedActivity();
        assertEquals("100", finder.getStringExtra("storeId"));
        StoreFinderActivity details = Robolectric.buildActivity(StoreFinderActivity.class, finder).setup().get();
        TextView name = details.findViewById(R.id.store_details_name);
        // The name view is looked up once; the wait polls until its text is the shop's name, which
        // comes with the store details reply.
        StandIn.waitFor(server, "store details", () -> name != null && "Manchester Arndale".contentEquals(name.getText()));
    }
}
