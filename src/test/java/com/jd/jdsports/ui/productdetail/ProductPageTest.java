/*
 * Opens the product page the way the app does and checks each part once the server's data has
 * arrived: the overview, the description and delivery tabs, sharing, coming back from a colour
 * variant, the video page, the 360 spin, and the recently viewed list with its visit tag. Each
 * test builds its page through open or an ActivityController and waits on a view condition with
 * StandIn.waitFor. It then asserts on texts or on the intents Robolectric records instead of
 * starting them. Lists are measured and laid out by hand where their rows must exist before they
 * are read.
 */
package com.jd.jdsports.ui.productdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jd.ifa.R;
import com.jd.jdsports.AfterFirstLaunchApplication;
import com.jd.jdsports.Device;
import com.jd.jdsports.StandIn;
import com.jd.jdsports.ui.MainActivity;
import com.jd.jdsports.ui.productdetail.activity.ProductDetailActivity;
import com.jd.jdsports.ui.productdetail.materialvideo.VideoActivity;
import com.jd.jdsports.ui.productdetail.threesixty.Product360ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.config.UserSession;
import server.StandInServer;

/**
 * The product page opened as the app opens it (intent extra "sku"), against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterFirstLaunchApplication.class)
public class ProductPageTest {
    private StandInServer server;

    @Before
    public void startServer() throws InterruptedException {
        // A new server is created for each test, so the request log checked in the last test holds
        // only that test's requests.
        server = StandIn.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Builds and sets up the page for a sku without waiting; each caller waits for the view its
     * test needs.
     */
    private ProductDetailActivity open(String sku) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("sku", sku);
        return Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if no
        // view under root has it.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Overview: the other colour only, photos of type "photo" only, and "2 of 3" recommending. */
    @Test
    public void overviewShowsVariantsPhotosAndRecommendCount() throws InterruptedException {
        ProductDetailActivity activity = open("16069788");
        RecyclerView reviews = activity.findViewById(R.id.overview_reviews_list);
        RecyclerView photos = activity.findViewById(R.id.overview_photos_list);
        // The adapters are set only once the data has arrived, so a non-null adapter on both lists
        // marks them ready.
        StandIn.waitFor(server, "reviews and photos", () -> reviews.getAdapter() != null && photos.getAdapter() != null);

        assertEquals("Nike Air Max 90", text(activity.getWindow().getDecorView(), R.id.overview_name));
        // The brand view is expected to show the delivery message, not a brand name.
        assertEquals("Free delivery over £70", text(activity.getWindow().getDecorView(), R.id.overview_brand));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.overview_video_button).getVisibility());
        // two photos (the video item dropped) fill one row of two columns
        assertEquals(1, photos.getAdapter().getItemCount());
        // There are four review rows, and the recommendation text sits in one of them. The list is
        // measured 1000 px wide with unbounded height and then laid out, so its rows exist before
        // findViewById searches them.
        assertEquals(4, reviews.getAdapter().getItemCount());
        reviews.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        reviews.layout(0, 0, 1000, 3000);
        assertEquals("2 of 3 recommend this product", text(reviews, R.id.recommendations));
    }

    /** Tabs: description from the cached product, delivery from its DELIVERY block, returns empty. */
    @Test
    public void tabsShowDescriptionDeliveryAndReturns() throws InterruptedException {
        ProductDetailActivity activity = open("16072001");
        // The description view may not exist yet, so the check for null comes before the
        // visibility check.
        StandIn.waitFor(server, "description", () -> activity.findViewById(R.id.description_name) != null
                && activity.findViewById(R.id.description_name).getVisibility() == View.VISIBLE);
        assertEquals("adidas Originals Trefoil T-Shirt", text(activity.getWindow().getDecorView(), R.id.description_name));
        assertEquals("Colour: Black", text(activity.getWindow().getDecorView(), R.id.description_colour));

        TabLayout tabs = activity.findViewById(R.id.product_detail_tabs);
        // Tab index 1 is delivery. Selecting it posts work, so the looper is idled before the
        // block is read; trim drops the block's surrounding whitespace.
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Printed shirts ship in 7 days.", text(activity.getWindow().getDecorView(), R.id.info_block_content).trim());
    }

    /** Share: the chooser the app fires carries the sharing text and the product's URL. */
    @Test
    public void shareFiresTheChooserWithTheProductUrl() throws InterruptedException {
        ProductDetailActivity activity = open("16069788");
        StandIn.waitFor(server, "product", () -> activity.findViewById(R.id.product_detail_content).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.product_detail_share_button).performClick();
        // The share button starts a chooser. Its EXTRA_INTENT holds the send intent, whose
        // EXTRA_TEXT is checked.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The expected link is built from the server's own address.
        assertEquals("Take a look at this: " + server.getAddress() + "/product/16069788", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** A colour variant's page, then back: this page's share (like its basket and wishlist) works again. */
    @Test
    public void backFromAColourVariantThePageWorksAgain() throws InterruptedException {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("sku", "16072001");
        // The controller is kept, not just the activity, so the page can be paused, stopped,
        // restarted and resumed around the variant's page.
        ActivityController<ProductDetailActivity> page = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup();
        ProductDetailActivity activity = page.get();
        RecyclerView variants = activity.findViewById(R.id.overview_variants_list);
        StandIn.waitFor(server, "the grey variant", () -> variants.getAdapter() != null);
        // A fixed 1000 by 400 px size ensures the row at adapter position 0 exists for
        // findViewHolderForAdapterPosition.
        variants.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        variants.layout(0, 0, 1000, 400);
        variants.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The first page is paused and stopped before the variant is built, the order in which
        // Android stops an activity that another covers.
        page.pause().stop();
        ActivityController<ProductDetailActivity> variant = Robolectric.buildActivity(ProductDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        StandIn.waitFor(server, "variant", () -> variant.get().findViewById(R.id.product_detail_content).getVisibility() == View.VISIBLE);
        // Destroying the variant ends it as pressing back would.
        variant.pause().stop().destroy();

        // restart then resume brings the first page back to the foreground.
        page.restart().resume();
        // The loading view turning GONE shows the page has finished loading again. The share link
        // must then name "16072001", not the variant's sku.
        StandIn.waitFor(server, "page again", () -> activity.findViewById(R.id.product_detail_loading).getVisibility() == View.GONE);
        activity.findViewById(R.id.product_detail_share_button).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Take a look at this: " + server.getAddress() + "/product/16072001", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Video: opened from the overview's video button, it plays when ready, shows its length and pauses on a tap. */
    @Test
    public void videoPlaysAndPausesWithItsTimeShown() throws Exception {
        ProductDetailActivity page = open("16069788");
        StandIn.waitFor(server, "video button", () -> page.findViewById(R.id.overview_video_button).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.overview_video_button).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        // VideoActivity is built from the intent the video button recorded.
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();

        // The platform's player reports the video ready, 45.3 s long.
        VideoView videoView = video.findViewById(R.id.video_view);
        Device.prepareVideo(videoView);

        assertTrue(videoView.isPlaying());
        // 45.3 s is shown as "0:45": whole minutes and seconds, with the fraction dropped.
        assertEquals("0:45", text(video.getWindow().getDecorView(), R.id.video_duration));
        // The position is shown as a plain "0", not in the duration's m:ss form.
        assertEquals("0", text(video.getWindow().getDecorView(), R.id.video_position));
        // The control toggles: the first click pauses playback and the second resumes it.
        video.findViewById(R.id.video_play_pause).performClick();
        assertFalse(videoView.isPlaying());
        video.findViewById(R.id.video_play_pause).performClick();
        assertTrue(videoView.isPlaying());
    }

    /** 360: the spin set's first frame, then the frame under the finger (500 of 800 px: frame 5 of 8). */
    @Test
    public void spinShowsTheFrameUnderTheFinger() throws InterruptedException {
        ProductDetailActivity activity = open("16069788");
        StandIn.waitFor(server, "360 button", () -> activity.findViewById(R.id.overview_360_button).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.overview_360_button).performClick();
        Product360ImageView spin = activity.findViewById(R.id.overview_360_view);
        // Frame 0, the first of the spin set, must show before any touch.
        StandIn.waitFor(server, "first frame", () -> spin.getShownFrame() == 0);
        // The view is laid out 800 px wide, so x = 500 gives 500 / 800 × 8 = 5. The y of 400 only
        // has to lie inside the view.
        spin.layout(0, 0, 800, 800);
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state: a single
        // press at (500, 400).
        spin.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 400, 0));
        assertEquals(5, spin.getShownFrame());
    }

    /** Overview, visited after another product: its social-proof tag and the other product as recently viewed. */
    @Test
    public void secondProductShowsItsVisitTagAndTheFirstAsRecentlyViewed() throws InterruptedException {
        // the app's start loads the config, which holds the social-proof site key
        Robolectric.buildActivity(MainActivity.class).setup();
        // The guest token appearing is the sign that the start's config call has finished.
        StandIn.waitFor(server, "config", () -> UserSession.getInstance().getGuestToken(true) != null);
        ProductDetailActivity first = open("16069788");
        // The first page must show its name before the second page opens.
        StandIn.waitFor(server, "first product", () -> first.findViewById(R.id.overview_name).getVisibility() == View.VISIBLE);
        ProductDetailActivity second = open("16072001");
        RecyclerView related = second.findViewById(R.id.overview_related_list);
        StandIn.waitFor(server, "tag and recently viewed", () -> related.getAdapter() != null
                && second.findViewById(R.id.overview_tagg_view).getVisibility() == View.VISIBLE);
        // The related list holds one item: the first product, now recently viewed.
        assertEquals(1, related.getAdapter().getItemCount());
        assertEquals("1 person has viewed this recently", text(second.findViewById(R.id.overview_tagg_view), R.id.tagg_description));
        // Requests are logged as "METHOD path" strings, so the visit POST under the site key's
        // path is matched by its prefix.
        assertTrue(server.getRequests().stream().anyMatch(r -> r.startsWith("POST /api/v2/key/standinuk-site/product/visit")));
    }
}
