/*
 * Exercises the orders screen against a StandInServer bound to the port of the app's base URL. A
 * customer signed in through the Account tab lists their orders and opens one order's detail, and
 * a guest fills in the tracking form. signIn builds the signed-in MainActivity, and the two start
 * helpers open OrdersActivity either from it or without a sign-in. count reads a list's size even
 * before it has an adapter, so waits can poll it from the start.
 */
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
import com.jd.jdsports.ui.MainActivity;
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
 * On the stand-in server: the order tracker as the menu's ordertracker route
 * starts it; a signed-in user's orders and an order's detail, and guest tracking.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterFirstLaunchApplication.class)
public class OrdersJobsTest {
    private StandInServer server;

    @Before
    public void startServer() {
        // The server must listen on the port the app sends to, taken from the configured base URL,
        // or no request would reach it.
        server = StandInServer.start(Uri.parse(AppEnvironment.getInstance().getBaseUrl()).getPort());
        // Empties the order-tracking repository so that orders tracked in an earlier test are not
        // carried into this one.
        app.ordertracking.OrderTrackingRepository.getInstance(app.order.tracking.OrderTrackingRepository.getInstance()).clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The app's start, signed in on the Account tab as the seeded customer (1001). */
    private MainActivity signIn() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectMenuItem(R.id.menu_account);
        // The sign-in form exists only once the Account tab's content is in place; reading it
        // earlier would give null.
        StandIn.waitFor(server, "sign-in form", () -> main.findViewById(R.id.login_email) != null);
        ((TextView) main.findViewById(R.id.login_email)).setText("jane.smith@example.com");
        ((TextView) main.findViewById(R.id.login_password)).setText("Password1");
        main.findViewById(R.id.login_sign_in_button).performClick();
        // The account card row appearing is taken as the sign that the sign-in reply was handled.
        StandIn.waitFor(server, "signed in", () -> main.findViewById(R.id.account_card_row) != null);
        return main;
    }

    /** The Shop menu's order tracker row. */
    private OrdersActivity start() throws InterruptedException {
        // Opens the screen with no sign-in, which is the path the guest test needs.
        return UserPath.started(UserPath.menu(server, "My Account", "Track My Order"), OrdersActivity.class);
    }

    private OrdersActivity start(MainActivity signedIn) throws InterruptedException {
        // Taps the rows in the signed-in activity rather than a fresh one, so the orders screen
        // opens for the signed-in customer.
        UserPath.tap(server, signedIn, "My Account", "Track My Order");
        return UserPath.started(signedIn, OrdersActivity.class);
    }

    private static int count(RecyclerView list) {
        // A list with no adapter yet counts as 0 instead of failing, so the waits can start
        // polling before the list is wired up.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void signedInUserSeesOwnOrdersNewestFirst() throws InterruptedException {
        OrdersActivity activity = start(signIn());
        RecyclerView list = activity.findViewById(R.id.orders_list);
        StandIn.waitFor(server, "orders", () -> count(list) > 0);

        // The seeded customer has exactly two orders.
        assertEquals(2, count(list));
        assertTrue(server.getRequests().contains("GET /stores/standinuk/customers/1001/orders?channel=android-app-phone"));
        // Runs the main thread's queued work so the rows are laid out before the first row's text
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The first row must be the newest order.
        assertEquals("Order number: SO2001001", ((TextView) list.getChildAt(0).findViewById(R.id.order_number)).getText().toString());
    }

    @Test
    public void orderDetailShowsLinesTotalsAndProgress() throws InterruptedException {
        OrdersActivity activity = start(signIn());
        RecyclerView list = activity.findViewById(R.id.orders_list);
        StandIn.waitFor(server, "orders", () -> list.getChildCount() > 0);
        // Opens the first order's detail; idling the looper runs the work the click posted.
        list.getChildAt(0).findViewById(R.id.view_order).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView progress = activity.findViewById(R.id.order_detail_progress);
        StandIn.waitFor(server, "progress", () -> count(progress) > 0);
        // This order has four progress steps and two item lines, and its total contains 173.99.
        assertEquals(4, count(progress));
        assertEquals(2, count((RecyclerView) activity.findViewById(R.id.order_detail_lines)));
        assertTrue(((TextView) activity.findViewById(R.id.order_detail_total)).getText().toString().contains("173.99"));
        // the progress is asked for with the order's own email and billing postcode
        assertTrue(server.getRequests().toString(), server.getRequests().stream().anyMatch(r -> r.startsWith("GET /stores/standinuk/orders/track?")
                && r.contains("orderID=SO2001001") && r.contains("email=jane.smith") && r.contains("postcode=BL9")));
    }

    @Test
    public void guestIsToldWhatIsMissingThenTracksByPostcode() throws InterruptedException {
        OrdersActivity activity = start();
        TextView error = activity.findViewById(R.id.guest_order_error);

        // With every field empty, only the order number is reported missing, so the number is
        // checked first.
        activity.findViewById(R.id.guest_order_track_button).performClick();
        assertEquals("Please enter your order number", error.getText().toString());
        ((EditText) activity.findViewById(R.id.guest_order_id)).setText("SO2001003");
        activity.findViewById(R.id.guest_order_track_button).performClick();
        // An order number alone is not enough; either an email or a postcode must be given too.
        assertEquals("Please enter your email address or postcode", error.getText().toString());

        ((EditText) activity.findViewById(R.id.guest_order_postcode)).setText("ls1 4ap");
        activity.findViewById(R.id.guest_order_track_button).performClick();
        // The detail views exist only after the reply, so the wait checks for null before counting
        // the progress steps.
        StandIn.waitFor(server, "order detail", () -> activity.findViewById(R.id.order_detail_progress) != null
                && count((RecyclerView) activity.findViewById(R.id.order_detail_progress)) > 0);
        assertEquals(4, count((RecyclerView) activity.findViewById(R.id.order_detail_progress)));
        assertEquals("Order number: SO2001003", ((TextView) activity.findViewById(R.id.order_detail_number)).getText().toString());
    }
}
