/*
 * Drives MessagesActivity, reached through the menu's My Account and Messages rows, under
 * Robolectric against a StandInServer that is started before and stopped after each test. The
 * tests wait for the inbox ListView's adapter to fill from the server and lay the list out by hand
 * so its rows exist as child views. They then check the badges, deletions, the opened
 * MessageFragment and its title. The second test builds the activity through an ActivityController
 * so it can apply a landscape configuration change and check that the opened message survives.
 */
package com.jd.jdsports.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.ifa.R;
import com.jd.jdsports.UserPath;
import com.jd.jdsports.AfterFirstLaunchApplication;
import com.jd.jdsports.StandIn;
import com.jd.jdsports.ui.MainActivity;
import com.urbanairship.messagecenter.MessageFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;


import server.StandInServer;

/**
 * The message centre as the menu opens it (MainActivity.openMessageCentre): the inbox from the
 * stand-in device API with unread badges, checked rows deleted, a row opened.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterFirstLaunchApplication.class)
public class MessageCentreTest {
    /**
     * Set fresh for each test by StandIn.start; used to wait on and inspect request lines.
     */
    private StandInServer server;

    @Before
    public void startServer() throws InterruptedException {
        server = StandIn.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void inboxShowsBadgesDeletesCheckedRowsAndOpensAMessage() throws InterruptedException {
        MessagesActivity activity = UserPath.started(UserPath.menu(server, "My Account", "Messages"), MessagesActivity.class);
        ListView list = activity.findViewById(android.R.id.list);
        // The adapter is null until the first load, and three inbox messages are expected.
        StandIn.waitFor(server, "inbox rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Without a layout pass the ListView creates no child views, so getChildAt would return
        // null.
        list.layout(0, 0, 1000, 2000);

        View first = list.getChildAt(0);
        assertEquals("New season trainers", ((TextView) first.findViewById(R.id.message_list_item_title)).getText().toString());
        // Row 0 is unread and shows its badge, while row 1 is read and hides it.
        assertEquals(View.VISIBLE, first.findViewById(R.id.message_list_item_badge).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.message_list_item_badge).getVisibility());

        ((CheckBox) list.getChildAt(0).findViewById(R.id.message_list_item_checkbox)).setChecked(true);
        ((CheckBox) list.getChildAt(2).findViewById(R.id.message_list_item_checkbox)).setChecked(true);
        // Triggers the delete menu action directly; rows 0 and 2 are the checked ones.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.messages_delete));
        // Waits for the adapter to shrink to one row and for one delete request per message, two
        // in all.
        StandIn.waitFor(server, "two rows deleted", () -> list.getAdapter().getCount() == 1
                && server.getRequests().stream().filter(r -> r.startsWith("POST /airship/api/user/messages/delete")).count() == 2);

        // Lays the list out again so that the remaining row has a child view after the adapter
        // change.
        list.layout(0, 0, 1000, 2000);
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The opened message replaces the list in the content frame, and its title becomes the
        // action bar title.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.messages_content_frame) instanceof MessageFragment);
        assertEquals("Your order is on its way", activity.getSupportActionBar().getTitle().toString());
    }

    /** A message open when the phone turns stays open. */
    @Test
    public void anOpenMessageStaysOpenWhenThePhoneTurns() throws InterruptedException {
        MainActivity main = UserPath.menu(server, "My Account", "Messages");
        // Builds the activity from the intent MainActivity started, using a controller that can
        // later apply a configuration change.
        ActivityController<MessagesActivity> screen = Robolectric.buildActivity(MessagesActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ListView list = screen.get().findViewById(android.R.id.list);
        StandIn.waitFor(server, "inbox rows", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.layout(0, 0, 1000, 2000);
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        Configuration land = new Configuration(screen.get().getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // configurationChange recreates the activity unless it handles orientation itself, and
        // screen.get() then returns the current instance.
        screen.configurationChange(land);
        shadowOf(Looper.getMainLooper()).idle();
        // The lookup runs on the activity after the change, so the message fragment must have been
        // kept across it.
        assertTrue(screen.get().getSupportFragmentManager().findFragmentById(R.id.messages_content_frame) instanceof MessageFragment);
    }
}
