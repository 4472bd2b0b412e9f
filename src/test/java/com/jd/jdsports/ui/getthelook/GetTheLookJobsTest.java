/*
 * Opens the get-the-look screen from the Shop menu and follows it from the collection to an
 * inspiration, on to its tagged products, and into the basket. @Before retries the server start
 * because a previous test's server may still hold the port. The RecyclerViews are measured and
 * laid out by hand so their children exist to be clicked.
 */
package com.jd.jdsports.ui.getthelook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.ifa.R;
import com.jd.jdsports.UserPath;
import com.jd.jdsports.AfterFirstLaunchApplication;
import com.jd.jdsports.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.BindException;

import app.cart2.CartManager;
import app.config.AppEnvironment;
import server.StandInServer;

/**
 * Get the look as a banner of type INSPIRATION_COLLECTION starts it (HomePageAdapter), against the
 * stand-in server: the collection's inspirations, one opened with its tagged products, and a
 * product added to the basket in the size chosen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterFirstLaunchApplication.class)
public class GetTheLookJobsTest {
    private StandInServer server;

    @Before
    public void start() throws InterruptedException {
        int port = Uri.parse(AppEnvironment.getInstance().getBaseUrl()).getPort();
        // Up to 61 attempts one second apart; any failure not caused by a BindException is
        // rethrown at once, as is the failure on the attempt where i reaches 60.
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
    public void collectionOpensInspirationWhoseProductGoesInBasket() throws InterruptedException {
        // the Shop menu's get-the-look row names the "summer" collection
        GetTheLookActivity activity = UserPath.started(UserPath.menu(server, "Get the Look"), GetTheLookActivity.class);

        RecyclerView inspirations = activity.findViewById(R.id.get_the_look_inspirations);
        // The adapter is set only once the collection loads, hence the null check before counting.
        StandIn.waitFor(server, "collection", () -> inspirations.getAdapter() != null && inspirations.getAdapter().getItemCount() == 2);
        // The request log goes into the failure message, so a wrong collection path shows what was
        // actually requested.
        assertTrue(server.getRequests().toString(), server.getRequests().stream().anyMatch(r -> r.startsWith("GET /stores/standinuk/inspirationcollections/summer")));
        assertEquals("Summer looks", ((TextView) activity.findViewById(R.id.get_the_look_title)).getText().toString());
        // With no real window the list has no size; measuring and laying it out at 1000 by 2000
        // binds the child views that getChildAt reads.
        inspirations.measure(0, 0);
        inspirations.layout(0, 0, 1000, 2000);
        inspirations.getChildAt(0).performClick();
        // The idle runs the queued work from the click so the tagged products can load.
        shadowOf(Looper.getMainLooper()).idle();

        // "City summer" tags the trainers and the tee
        RecyclerView products = activity.findViewById(R.id.get_the_look_products);
        StandIn.waitFor(server, "tagged products", () -> products.getAdapter() != null && products.getAdapter().getItemCount() == 2);
        products.measure(0, 0);
        products.layout(0, 0, 1000, 2000);
        assertEquals("Nike Air Max 90", ((TextView) products.getChildAt(0).findViewById(R.id.get_the_look_product_details_summary_name)).getText().toString());
        // size 8 (entry 0 is "Select size"), which the spinner reports at its next layout
        ((Spinner) products.getChildAt(0).findViewById(R.id.get_the_look_product_detail_size_button)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Lines are counted before the click so the wait below needs exactly one more, whatever
        // the cart held.
        int lines = CartManager.getInstance().getContentsCount();
        products.getChildAt(0).findViewById(R.id.get_the_look_product_detail_basket_button).performClick();
        // The request is awaited first, and then the line count, which updates only after the
        // server answers.
        StandIn.waitFor(server, "basket request", () -> server.getRequests().stream().anyMatch(r -> r.contains("/carts")));
        StandIn.waitFor(server, "basket line", () -> CartManager.getInstance().getContentsCount() == lines + 1);
    }
}
