package com.jd.jdsports.ui.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


import app.config.AppEnvironment;
import server.StandInServer;

/**
 * Issue 12 (orders) on the stand-in server: the order tracker as the menu's ordertracker route
 * starts it; a signed-in user's orders and an order's detail, and guest tracking.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterFirstLaunchApplication.class)
public class OrdersJobsTest {
    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start(Uri.parse(AppEnvironment.getInstance().getBaseUrl()).getPort());
        app.ordertracking.OrderTrackingRepository.getInstance(app.order.tracking.OrderTrackingRepository.getInstance()).clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Signed in as TokenStore.saveToken leaves it: customer 100001 with a live refresh token. */
    private static void signIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("oauth2.0token", Context.MODE_PRIVATE).edit()
                .putString("token", "token-100001").putString("customer_id", "100001")
                .putLong("refreshTokenExpiry", System.currentTimeMillis() + 3600000).commit();
    }

    /** The Shop menu's order tracker row. */
    private OrdersActivity start() throws InterruptedException {
        return UserPath.started(UserPath.menu(server, "My Account", "Track My Order"), OrdersActivity.class);
    }

    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void signedInUserSeesOwnOrdersNewestFirst() throws InterruptedException {
        signIn();
        OrdersActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.orders_list);
        StandIn.waitFor(server, "orders", () -> count(list) > 0);

        assertEquals(2, count(list));
        assertTrue(server.getRequests().contains("GET /stores/standinuk/customers/100001/orders?channel=android-app-phone"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Order number: SO2001001", ((TextView) list.getChildAt(0).findViewById(R.id.order_number)).getText().toString());
    }

    @Test
    public void orderDetailShowsLinesTotalsAndProgress() throws InterruptedException {
        signIn();
        OrdersActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.orders_list);
        StandIn.waitFor(server, "orders", () -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.view_order).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView progress = activity.findViewById(R.id.order_detail_progress);
        StandIn.waitFor(server, "progress", () -> count(progress) > 0);
        assertEquals(4, count(progress));
        assertEquals(2, count((RecyclerView) activity.findViewById(R.id.order_detail_lines)));
        assertTrue(((TextView) activity.findViewById(R.id.order_detail_total)).getText().toString().contains("173.99"));
        // the progress is asked for with the order's own email and billing postcode
        assertTrue(server.getRequests().toString(), server.getRequests().stream().anyMatch(r -> r.startsWith("GET /stores/standinuk/orders/track?")
                && r.contains("orderID=SO2001001") && r.contains("email=jo.bloggs") && r.contains("postcode=BL9")));
    }

    @Test
    public void guestIsToldWhatIsMissingThenTracksByPostcode() throws InterruptedException {
        OrdersActivity activity = start();
        TextView error = activity.findViewById(R.id.guest_order_error);

        activity.findViewById(R.id.guest_order_track_button).performClick();
        assertEquals("Please enter your order number", error.getText().toString());
        ((EditText) activity.findViewById(R.id.guest_order_id)).setText("SO2001003");
        activity.findViewById(R.id.guest_order_track_button).performClick();
        assertEquals("Please enter your email address or postcode", error.getText().toString());

        ((EditText) activity.findViewById(R.id.guest_order_postcode)).setText("ls1 4ap");
        activity.findViewById(R.id.guest_order_track_button).performClick();
        StandIn.waitFor(server, "order detail", () -> activity.findViewById(R.id.order_detail_progress) != null
                && count((RecyclerView) activity.findViewById(R.id.order_detail_progress)) > 0);
        assertEquals(4, count((RecyclerView) activity.findViewById(R.id.order_detail_progress)));
        assertEquals("Order number: SO2001003", ((TextView) activity.findViewById(R.id.order_detail_number)).getText().toString());
    }
}
