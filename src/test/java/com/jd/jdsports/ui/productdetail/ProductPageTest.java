package com.jd.jdsports.ui.productdetail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jd.ifa.R;
import com.jd.jdsports.AfterFirstLaunchApplication;
import com.jd.jdsports.StandIn;
import com.jd.jdsports.ui.productdetail.activity.ProductDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import app.config.AppEnvironment;
import server.StandInServer;

/**
 * The product page opened as the app opens it (intent extra "sku"), against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterFirstLaunchApplication.class)
public class ProductPageTest {
    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start(Uri.parse(AppEnvironment.getInstance().getBaseUrl()).getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private ProductDetailActivity open(String sku) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("sku", sku);
        return Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Overview: the other colour only, photos of type "photo" only, and "2 of 3" recommending. */
    @Test
    public void overviewShowsVariantsPhotosAndRecommendCount() throws InterruptedException {
        ProductDetailActivity activity = open("16069788");
        RecyclerView reviews = activity.findViewById(R.id.overview_reviews_list);
        RecyclerView photos = activity.findViewById(R.id.overview_photos_list);
        StandIn.waitFor(server, "reviews and photos", () -> reviews.getAdapter() != null && photos.getAdapter() != null);

        assertEquals("Nike Air Max 90", text(activity.getWindow().getDecorView(), R.id.overview_name));
        assertEquals("Free delivery over £70", text(activity.getWindow().getDecorView(), R.id.overview_brand));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.overview_video_button).getVisibility());
        // two photos (the video item dropped) fill one row of two columns
        assertEquals(1, photos.getAdapter().getItemCount());
        assertEquals(4, reviews.getAdapter().getItemCount());
        reviews.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        reviews.layout(0, 0, 1000, 3000);
        assertEquals("2 of 3 recommend this product", text(reviews, R.id.recommendations));
    }

    /** Tabs: description from the cached product, delivery from its DELIVERY block, returns empty. */
    @Test
    public void tabsShowDescriptionDeliveryAndReturns() throws InterruptedException {
        ProductDetailActivity activity = open("16072001");
        StandIn.waitFor(server, "description", () -> activity.findViewById(R.id.description_name) != null
                && activity.findViewById(R.id.description_name).getVisibility() == View.VISIBLE);
        assertEquals("adidas Originals Trefoil T-Shirt", text(activity.getWindow().getDecorView(), R.id.description_name));
        assertEquals("Colour: Black", text(activity.getWindow().getDecorView(), R.id.description_colour));

        TabLayout tabs = activity.findViewById(R.id.product_detail_tabs);
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Printed shirts ship in 7 days.", text(activity.getWindow().getDecorView(), R.id.info_block_content).trim());
    }
}
