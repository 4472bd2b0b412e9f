package com.jd.jdsports.ui.wishlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import app.cart2.CartManager;
import app.config.AppEnvironment;
import app.product.ProductInfo;
import app.wishlist.WishListCache;
import app.wishlist.WishListRemote;
import app.wishlist.WishListRepository;
import server.StandInServer;

/**
 * The Wishlist tab against the stand-in server, for a signed-in customer "C1": the lists (create a
 * public list, share it, delete it), a list's items (remove one from the customer's list, pick a size
 * for one and move it to the basket), and the
 * on-device list that the product screens add to, ready from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterFirstLaunchApplication.class)
public class WishListTabTest {
    private StandInServer server;
    private MainActivity activity;

    @Before
    public void setUp() {
        server = StandInServer.start(Uri.parse(AppEnvironment.getInstance().getBaseUrl()).getPort());
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("oauth2.0token", Context.MODE_PRIVATE).edit()
                .putString("customer_id", "C1")
                .putLong("refreshTokenExpiry", System.currentTimeMillis() + 3600000L)
                .commit();
        // The repository is a process-wide singleton that outlives each test's application, so the
        // lists an earlier test loaded would be served from its cache; drop them as a sign-out does.
        WishListRepository.getInstance(WishListCache.getInstance(), WishListRemote.getInstance(context)).reset();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String http(String method, String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getAddress() + path).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        }
    }

    private RecyclerView openTab(int listId) throws InterruptedException {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.menu_wishlist);
        StandIn.waitFor(server, "wishlist home", () -> activity.findViewById(listId) != null);
        return activity.findViewById(listId);
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void customerCreatesSharesAndDeletesAList() throws Exception {
        RecyclerView lists = openTab(R.id.wishlist_home_list);
        StandIn.waitFor(server, "on-device list", () -> lists.getAdapter() != null && lists.getAdapter().getItemCount() == 1);

        ((EditText) activity.findViewById(R.id.wishlist_new_name)).setText("Birthday");
        ((CheckBox) activity.findViewById(R.id.wishlist_new_public)).setChecked(true);
        activity.findViewById(R.id.wishlist_create).performClick();
        StandIn.waitFor(server, "the new list", () -> lists.getAdapter().getItemCount() == 2);
        String kept = http("GET", "/stores/standinuk/customers/C1/wishlists?channel=x", null);
        assertTrue(kept, kept.contains("\"label\":\"Birthday\"") && kept.contains("\"public\":true"));
        assertEquals("Birthday", ((TextView) row(lists, 1).findViewById(R.id.wishlist_name)).getText().toString());

        row(lists, 1).findViewById(R.id.wishlist_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(server.getAddress() + "/stores/standinuk/wishlists/WL1", share.getStringExtra(Intent.EXTRA_TEXT));

        row(lists, 1).findViewById(R.id.wishlist_delete).performClick();
        StandIn.waitFor(server, "the list gone", () -> lists.getAdapter().getItemCount() == 1);
        assertFalse(http("GET", "/stores/standinuk/customers/C1/wishlists?channel=x", null).contains("Birthday"));
    }

    @Test
    public void removingAnItemTakesItOffTheCustomersList() throws Exception {
        http("POST", "/stores/standinuk/customers/C1/wishlists?channel=x", "{\"label\":\"Trainers\",\"public\":false}");
        http("PUT", "/stores/standinuk/customers/C1/wishlists/WL1?channel=x",
                "{\"products\":[{\"product\":{\"SKU\":\"16069788.0002\"}},{\"product\":{\"SKU\":\"16072001.0001\"}}]}");
        RecyclerView lists = openTab(R.id.wishlist_home_list);
        StandIn.waitFor(server, "the customer's list", () -> lists.getAdapter() != null && lists.getAdapter().getItemCount() == 2);

        row(lists, 1).performClick();
        StandIn.waitFor(server, "the list's items", () -> activity.findViewById(R.id.wishlist_items) != null);
        RecyclerView items = activity.findViewById(R.id.wishlist_items);
        StandIn.waitFor(server, "two items", () -> items.getAdapter().getItemCount() == 2);
        assertEquals("Nike Air Max 90", ((TextView) row(items, 0).findViewById(R.id.wishlist_item_name)).getText().toString());

        row(items, 0).findViewById(R.id.wishlist_item_remove).performClick();
        StandIn.waitFor(server, "one item left", () -> items.getAdapter().getItemCount() == 1);
        String kept = http("GET", "/stores/standinuk/customers/C1/wishlists?channel=x", null);
        assertFalse(kept, kept.contains("16069788.0002"));
        assertTrue(kept, kept.contains("16072001.0001"));
    }

    @Test
    public void pickingASizeMovesAnItemToTheBasket() throws Exception {
        http("POST", "/stores/standinuk/customers/C1/wishlists?channel=x", "{\"label\":\"Trainers\",\"public\":false}");
        http("PUT", "/stores/standinuk/customers/C1/wishlists/WL1?channel=x", "{\"products\":[{\"product\":{\"SKU\":\"16069788\"}}]}");
        RecyclerView lists = openTab(R.id.wishlist_home_list);
        StandIn.waitFor(server, "the customer's list", () -> lists.getAdapter() != null && lists.getAdapter().getItemCount() == 2);

        row(lists, 1).performClick();
        StandIn.waitFor(server, "the list's items", () -> activity.findViewById(R.id.wishlist_items) != null);
        RecyclerView items = activity.findViewById(R.id.wishlist_items);
        StandIn.waitFor(server, "the item", () -> items.getAdapter().getItemCount() == 1);

        row(items, 0).findViewById(R.id.wishlist_item_add).performClick();
        StandIn.waitFor(server, "the size picker", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Sizes 7, 8, 9 in catalogue order; 8 is option 16069788.0002.
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.chip_cloud)).getChildAt(1).performClick();
        StandIn.waitFor(server, "the line in the cart", () -> CartManager.getInstance().getCartId() != null && cart().contains("\"16069788.0002\""));
    }

    private String cart() {
        try {
            return http("GET", "/stores/standinuk/carts/" + CartManager.getInstance().getCartId() + "?channel=x", null);
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    public void productScreensFindTheOnDeviceListReadyFromTheStart() {
        Context context = RuntimeEnvironment.getApplication();
        WishListRepository repository = WishListRepository.getInstance(WishListCache.getInstance(), WishListRemote.getInstance(context));
        // Throws NullPointerException unless the start loaded the on-device list (initLocal).
        assertFalse(repository.containsItem(new ProductInfo("16069788", "Nike Air Max 90", "Nike", "120.00", null, null, null, null)));
    }
}
