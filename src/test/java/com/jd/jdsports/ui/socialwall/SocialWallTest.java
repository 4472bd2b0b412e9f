package com.jd.jdsports.ui.socialwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.ifa.R;
import com.jd.jdsports.UserPath;
import com.jd.jdsports.AfterFirstLaunchApplication;
import com.jd.jdsports.StandIn;
import com.jd.jdsports.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import server.StandInServer;

/**
 * The social wall as the menu opens it, against the stand-in server: the first page of posts
 * (with the page the scroll listener fetches ahead), the last page by scrolling to the end, each tile
 * showing its own post, and a size of a post's product quick-added to a new basket.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterFirstLaunchApplication.class)
public class SocialWallTest {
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
    public void wallPagesAndQuickAddsASize() throws InterruptedException {
        SocialWallActivity activity = UserPath.started(UserPath.menu(server, "Community", "Social Wall"), SocialWallActivity.class);
        RecyclerView list = activity.findViewById(R.id.social_wall_list);
        SocialWallFragment fragment = (SocialWallFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.social_wall_content_frame);

        // pages hold 12 posts; on a phone the scroll listener asks for the next page ten posts
        // before the end, so laying out page 1 fetches page 2 at once (SocialWallFragment$1)
        StandIn.waitFor(server, "first two pages", () -> list.getAdapter().getItemCount() == 24);
        assertTrue(server.getRequests().contains("GET /social/standinuk-wall/chapters?page=1"));
        assertTrue(server.getRequests().contains("GET /social/standinuk-wall/chapters?page=2"));
        assertTrue(fragment.presenter.hasMorePages());
        // scrolling to the end asks for the last page; straight back up, the top rows are bound
        // again while the pictures of the rows below are still loading
        list.scrollBy(0, 100000);
        list.scrollBy(0, -100000);
        StandIn.waitFor(server, "last page", () -> list.getAdapter().getItemCount() == 30);
        assertFalse(fragment.presenter.hasMorePages());
        StandIn.waitFor(server, "the pictures scrolled past", () -> server.getRequests().stream().anyMatch(r -> r.contains("post-23")));
        long settled = System.currentTimeMillis() + 1000;
        StandIn.waitFor(server, "their loads", () -> System.currentTimeMillis() > settled);
        // each tile shows the post it is bound to (the stand-in's authors take turns)
        String[] authors = {"@trainerfan", "@streetstyle", "@runclub"};
        for (int i = 0; i < list.getChildCount(); i++) {
            View tile = list.getChildAt(i);
            assertEquals("tile " + list.getChildAdapterPosition(tile), authors[list.getChildAdapterPosition(tile) % 3],
                    ((TextView) tile.findViewById(R.id.social_wall_list_item_author)).getText().toString());
        }

        // row 0 leads to product 16069788: sizes 0001 and 0002 in stock, 0003 not
        fragment.onPositionRemoved(0);
        StandIn.waitFor(server, "size picker", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog sizes = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, sizes.getListView().getAdapter().getCount());
        assertFalse(sizes.getListView().getAdapter().isEnabled(2));
        shadowOf(sizes.getListView()).performItemClick(1);

        StandIn.waitFor(server, "added to basket", () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(server.getRequests().toString(), server.getRequests().stream()
                .anyMatch(r -> r.startsWith("PUT /stores/standinuk/carts") || r.startsWith("POST /stores/standinuk/carts")));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("was added to your basket"));

        // the first tile showing @runclub leads to the category men/footwear, whose list opens on the main screen
        StandIn.waitFor(server, "a @runclub tile", () -> firstTile(list, "@runclub") != null);
        firstTile(list, "@runclub").performClick();
        MainActivity main = UserPath.started(activity, MainActivity.class);
        StandIn.waitFor(server, "the category's list", () -> main.findViewById(R.id.product_list) != null
                && ((RecyclerView) main.findViewById(R.id.product_list)).getAdapter() != null
                && ((RecyclerView) main.findViewById(R.id.product_list)).getAdapter().getItemCount() == 1);
        assertEquals("Men's Footwear", ((TextView) main.findViewById(R.id.product_list_header)).getText().toString());
    }

    /** The first row on screen whose author line shows the text. */
    private static View firstTile(RecyclerView list, String author) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(R.id.social_wall_list_item_author);
            if (shown.isShown() && author.contentEquals(shown.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
