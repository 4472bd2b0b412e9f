/*
 * Drives the Wishlist tab of MainActivity with Robolectric against a local HTTP server, mixing
 * taps on screen with direct HTTP calls to the server's wishlist and cart endpoints. Tests seed
 * the customer's lists on the server with keptList before signing in, then act through the tab,
 * the product list and the product page, and check the results on screen and in the server's own
 * copy read back through kept and cart. setUp clears the shared wishlist repository and the cart
 * before it builds the activity, so state does not carry from one test to the next. The helpers
 * wait on visible conditions through StandIn.waitFor and idle the main looper after taps, so
 * posted work and fragment changes finish before anything is asserted.
 */
package com.jd.jdsports.ui.wishlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import app.cart2.CartManager;
import app.product.ProductInfo;
import app.wishlist.WishListCache;
import app.wishlist.WishListRemote;
import app.wishlist.WishListRepository;
import server.StandInServer;

/**
 * The Wishlist tab from the app's start against the stand-in server, the customer signing in on
 * the tab (jane.smith@example.com, customer 1001): the customer's lists, adding a product from the
 * product page and from the product list's wishlist button into the list picked in the size
 * dialog, a list's items (one moved to the basket, one removed), creating, sharing and deleting a
 * list, signing out on the Account tab; and the on-device list that the product screens add to,
 * ready from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterFirstLaunchApplication.class)
public class WishListTabTest {
    /**
     * Path of customer 1001's lists; every direct call adds the query "?channel=x".
     */
    private static final String LISTS = "/stores/standinuk/customers/1001/wishlists";
    private StandInServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws InterruptedException {
        // Started before the activity, so the activity's first requests find the server.
        server = StandIn.start();
        Context context = RuntimeEnvironment.getApplication();
        // The repository is a process-wide singleton that outlives each test's application, so the
        // lists an earlier test loaded would be served from its cache; drop them as a sign-out does.
        WishListRepository.getInstance(WishListCache.getInstance(), WishListRemote.getInstance(context)).reset();
        // The cart manager is shared across tests as well; the basket test waits for a cart id to
        // appear and then reads that cart from the server.
        CartManager.getInstance().clearCart();
        // setup() takes the activity through create, start and resume, so its views exist as soon
        // as this returns.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * One HTTP call to the server with a path relative to its address. A body is written as UTF-8
     * only when it is not null, so GET calls send none.
     */
    private String http(String method, String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getAddress() + path).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // With the delimiter \A the whole response is one token; an empty body has no token, so
        // the result is "".
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        }
    }

    /** A list the customer already keeps on the server, with these SKUs; returns its id. */
    private String keptList(String label, String... skus) throws Exception {
        // POST creates the list, and the new list's id is read from the "ID" field of the
        // response.
        String id = JsonParser.parseString(http("POST", LISTS + "?channel=x", "{\"label\":\"" + label + "\",\"public\":false}"))
                .getAsJsonObject().get("ID").getAsString();
        StringBuilder products = new StringBuilder();
        for (String sku : skus) {
            // Joins one product object per SKU with commas. For example, SKUs "a" and "b" give
            // {"product":{"SKU":"a"}},{"product":{"SKU":"b"}}, and no SKUs give an empty array.
            products.append(products.length() > 0 ? "," : "").append("{\"product\":{\"SKU\":\"").append(sku).append("\"}}");
        }
        // PUT writes the label and the products to the list that was just created.
        http("PUT", LISTS + "/" + id + "?channel=x", "{\"label\":\"" + label + "\",\"products\":[" + products + "]}");
        return id;
    }

    /** The customer's list with this id as the server keeps it. */
    private String kept(String id) {
        try {
            // Reads all of the customer's lists and returns the one whose ID matches, as JSON
            // text.
            for (JsonElement list : JsonParser.parseString(http("GET", LISTS + "?channel=x", null)).getAsJsonObject().getAsJsonArray("wishlists")) {
                if (id.equals(list.getAsJsonObject().get("ID").getAsString())) {
                    return list.toString();
                }
            }
        } catch (Exception e) {
            // not kept
        }
        // An exception or an id not found gives "", on which every contains check is false.
        return "";
    }

    private void idle() {
        // Runs the tasks waiting on the main looper, such as fragment transactions posted by a
        // tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tab(int id) {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(id);
        // Idling lets the selected tab's fragment replace the old one before the caller looks up
        // its views.
        idle();
    }

    /** Taps the shown view with this text (or its clickable parent), as a user does. */
    private void tapText(String text) throws InterruptedException {
        // Searches the whole window, so text in any shown fragment or panel counts.
        StandIn.waitFor(server, "\"" + text + "\" on screen", () -> findText(activity.getWindow().getDecorView(), text) != null);
        View view = findText(activity.getWindow().getDecorView(), text);
        // Climbs from the matched TextView to its nearest clickable ancestor, such as a row whose
        // label is not clickable itself.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    private static View findText(View view, String text) {
        // isShown is false for a view inside a hidden parent, so the whole hidden subtree is
        // skipped.
        if (!view.isShown()) {
            return null;
        }
        // The full text must match exactly; this is a depth-first search, and the first match in
        // child order wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Same forced 1080 x 1920 layout as a user's screen, so the view holder at the position is
     * bound and not null.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Signs in on the Wishlist tab; returns the tab's lists once the customer's count lists are in. */
    private RecyclerView signIn(int count) throws InterruptedException {
        // The Wishlist tab starts out signed out in each test, since setUp reset the repository.
        tab(R.id.menu_wishlist);
        StandIn.waitFor(server, "the signed-out tab", () -> activity.findViewById(R.id.wishlist_sign_in) != null
                && activity.findViewById(R.id.wishlist_sign_in).isShown());
        activity.findViewById(R.id.wishlist_sign_in).performClick();
        idle();
        ((EditText) activity.findViewById(R.id.login_email)).setText("jane.smith@example.com");
        ((EditText) activity.findViewById(R.id.login_password)).setText("Password1");
        activity.findViewById(R.id.login_sign_in_button).performClick();
        RecyclerView lists = activity.findViewById(R.id.wishlist_home_list);
        // Done once the login form is gone, the create panel shows and the list has 1 + count
        // rows. Row 0 is always the on-device list, so signIn(2) waits for three rows.
        StandIn.waitFor(server, "the customer's lists", () -> activity.findViewById(R.id.login_email) == null
                && activity.findViewById(R.id.wishlist_create_panel).isShown() && lists.getAdapter().getItemCount() == 1 + count);
        return lists;
    }

    /** Brands, Puma: the product list with the hoodie (sizes 8 and 10). */
    private RecyclerView pumaProducts() throws InterruptedException {
        tab(R.id.menu_brands);
        StandIn.waitFor(server, "the brands", () -> activity.findViewById(R.id.brand_search) != null);
        ((EditText) activity.findViewById(R.id.brand_search)).setText("pu");
        idle();
        tapText("Puma");
        RecyclerView products = activity.findViewById(R.id.product_list);
        // The Puma list holds the single hoodie.
        StandIn.waitFor(server, "the products", () -> products.getAdapter() != null && products.getAdapter().getItemCount() == 1);
        return products;
    }

    /** Picks the list at position in the open size dialog's spinner, then the size at index. */
    private void pickListAndSize(String list, int position, int index) throws InterruptedException {
        StandIn.waitFor(server, "the size dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner lists = dialog.findViewById(R.id.size_picker_wishlist_spinner);
        // Three entries: the on-device list at 0, then the customer's two kept lists in the order
        // keptList made them (Trainers at 1 and Gym at 2 in these tests). This helper therefore
        // needs exactly two kept lists.
        StandIn.waitFor(server, "the customer's lists in the dialog", () -> lists.getCount() == 3);
        assertEquals(activity.getString(R.string.wish_list_on_device_name), lists.getItemAtPosition(0));
        assertEquals(list, lists.getItemAtPosition(position));
        // The list must be picked before the size, because tapping a size chip saves to whichever
        // list is selected.
        lists.setSelection(position);
        ((ViewGroup) dialog.findViewById(R.id.chip_cloud)).getChildAt(index).performClick();
        // The saved toast confirms the save finished before the caller reads the server's copy.
        StandIn.waitFor(server, "the saved message", () -> activity.getString(R.string.product_detail_wish_list_saved)
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Picks the size at index in the size dialog once it shows. */
    private void pickSize(int index) throws InterruptedException {
        // No list spinner is handled here, so this suits a signed-out customer, whose adds go to
        // the on-device list.
        StandIn.waitFor(server, "the size dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.chip_cloud)).getChildAt(index).performClick();
        idle();
    }

    /** The Wishlist tab again: the list at position shows one item. */
    private void seeOneItemIn(int position) throws InterruptedException {
        tab(R.id.menu_wishlist);
        RecyclerView lists = activity.findViewById(R.id.wishlist_home_list);
        // Three rows: the on-device list plus the two kept lists; the row at position must read "1
        // item".
        StandIn.waitFor(server, "one item in the list", () -> lists.getAdapter().getItemCount() == 3
                && "1 item".equals(text(row(lists, position), R.id.wishlist_count)));
    }

    @Test
    public void signingInOnTheTabShowsTheCustomersLists() throws Exception {
        // Kept before signing in, so the lists loaded at sign-in include it.
        keptList("Trainers");
        RecyclerView lists = signIn(1);
        assertFalse(activity.findViewById(R.id.wishlist_sign_in_panel).isShown());
        assertEquals("Trainers", text(row(lists, 1), R.id.wishlist_name));

        tab(R.id.menu_account);
        tab(R.id.menu_wishlist);
        // Back on the tab after Account, the customer is still signed in and the same two rows
        // show again.
        StandIn.waitFor(server, "the lists again", () -> lists.getAdapter().getItemCount() == 2);
        assertTrue(activity.findViewById(R.id.wishlist_create_panel).isShown());
    }

    @Test
    public void productPageAddsTheSizeToThePickedList() throws Exception {
        String trainers = keptList("Trainers");
        String gym = keptList("Gym");
        signIn(2);
        row(pumaProducts(), 0).performClick();
        // Robolectric records the started Intent without launching it, so the product page is
        // built from that Intent by hand.
        Intent started = shadowOf(activity).getNextStartedActivity();
        ProductDetailActivity page = Robolectric.buildActivity(ProductDetailActivity.class, started).setup().get();
        StandIn.waitFor(server, "the product", () -> page.findViewById(R.id.product_detail_content).getVisibility() == View.VISIBLE);

        page.findViewById(R.id.product_detail_wishlist_button).performClick();
        // Size index 1 of the hoodie's two sizes is its second option, stored as SKU
        // 16080100.0002.
        pickListAndSize("Gym", 2, 1);
        assertTrue(kept(gym).contains("16080100.0002"));
        // Only the picked list gains the product.
        assertFalse(kept(trainers).contains("16080100"));
        seeOneItemIn(2);
    }

    @Test
    public void productListWishlistButtonAddsTheSizeToThePickedList() throws Exception {
        String trainers = keptList("Trainers");
        String gym = keptList("Gym");
        signIn(2);
        row(pumaProducts(), 0).findViewById(R.id.product_list_wishlist_button).performClick();
        // Size index 0 is the first option, 16080100.0001.
        pickListAndSize("Trainers", 1, 0);
        assertTrue(kept(trainers).contains("16080100.0001"));
        assertFalse(kept(gym).contains("16080100"));
        seeOneItemIn(1);
    }

    @Test
    public void listsShowTheirItemsOneMovesToTheBasketAndTheOtherIsRemoved() throws Exception {
        // Trainers keeps a bare product SKU and Gym keeps one option SKU; both lists show "1
        // item".
        keptList("Trainers", "16069788");
        String gym = keptList("Gym", "16072001.0001");
        RecyclerView lists = signIn(2);
        assertEquals("1 item", text(row(lists, 1), R.id.wishlist_count));
        assertEquals("1 item", text(row(lists, 2), R.id.wishlist_count));

        row(lists, 1).performClick();
        StandIn.waitFor(server, "the list's items", () -> activity.findViewById(R.id.wishlist_items) != null);
        RecyclerView items = activity.findViewById(R.id.wishlist_items);
        StandIn.waitFor(server, "the item", () -> items.getAdapter().getItemCount() == 1);
        assertEquals("Nike Air Max 90", text(row(items, 0), R.id.wishlist_item_name));
        assertEquals("\u00a3120.00", text(row(items, 0), R.id.wishlist_item_price));
        row(items, 0).findViewById(R.id.wishlist_item_add).performClick();
        StandIn.waitFor(server, "the size picker", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Sizes 7, 8, 9 in catalogue order; 8 is option 16069788.0002.
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.chip_cloud)).getChildAt(1).performClick();
        // Waits for a cart id first, since cart() reads the cart by that id; the SKU is matched
        // with its quotes so that a longer SKU containing it does not count.
        StandIn.waitFor(server, "the line in the cart", () -> CartManager.getInstance().getCartId() != null && cart().contains("\"16069788.0002\""));

        // back closes the open list, also after another tab was shown
        tab(R.id.menu_shop);
        // Showing another tab and coming back must not break going back from the open list.
        tab(R.id.menu_wishlist);
        activity.onBackPressed();
        idle();
        // After going back, the list's items are no longer on screen.
        assertNull(activity.findViewById(R.id.wishlist_items));

        row(lists, 2).performClick();
        StandIn.waitFor(server, "the other list's item", () -> activity.findViewById(R.id.wishlist_items) != null
                && ((RecyclerView) activity.findViewById(R.id.wishlist_items)).getAdapter().getItemCount() == 1);
        RecyclerView others = activity.findViewById(R.id.wishlist_items);
        assertEquals("adidas Originals Trefoil T-Shirt", text(row(others, 0), R.id.wishlist_item_name));
        row(others, 0).findViewById(R.id.wishlist_item_remove).performClick();
        // The row going away shows that the app handled the remove; the server check follows.
        StandIn.waitFor(server, "the item gone", () -> others.getAdapter().getItemCount() == 0);
        assertFalse(kept(gym).contains("16072001"));
        // back on the lists, the list shows it has none
        activity.onBackPressed();
        idle();
        // The plural string for a count of 0 is the text this list's row must show once it is
        // empty.
        assertEquals(activity.getResources().getQuantityString(R.plurals.wishstore_item_count, 0, 0), text(row(lists, 2), R.id.wishlist_count));
    }

    private String cart() {
        try {
            // The current cart as the server keeps it; any failure, such as no cart id yet, gives
            // "".
            return http("GET", "/stores/standinuk/carts/" + CartManager.getInstance().getCartId() + "?channel=x", null);
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    public void signingOutOnTheAccountTabShowsTheSignedOutTab() throws Exception {
        keptList("Trainers");
        RecyclerView lists = signIn(1);
        tab(R.id.menu_account);
        StandIn.waitFor(server, "the account screen", () -> activity.findViewById(R.id.account_sign_out_button) != null
                && activity.findViewById(R.id.account_sign_out_button).isShown());
        activity.findViewById(R.id.account_sign_out_button).performClick();
        // Runs the sign-out's posted work before the tab is shown again.
        idle();

        tab(R.id.menu_wishlist);
        StandIn.waitFor(server, "the signed-out tab", () -> activity.findViewById(R.id.wishlist_sign_in_panel).isShown()
                && lists.getAdapter().getItemCount() == 1);
        assertFalse(activity.findViewById(R.id.wishlist_create_panel).isShown());
        assertEquals(activity.getString(R.string.wish_list_on_device_name), text(row(lists, 0), R.id.wishlist_name));
    }

    @Test
    public void customerCreatesSharesAndDeletesAList() throws Exception {
        // signIn(0) waits until only the on-device row shows.
        RecyclerView lists = signIn(0);

        ((EditText) activity.findViewById(R.id.wishlist_new_name)).setText("Birthday");
        ((CheckBox) activity.findViewById(R.id.wishlist_new_public)).setChecked(true);
        activity.findViewById(R.id.wishlist_create).performClick();
        // Two rows means the new list was added after the on-device one.
        StandIn.waitFor(server, "the new list", () -> lists.getAdapter().getItemCount() == 2);
        String kept = http("GET", LISTS + "?channel=x", null);
        // The server kept both the label and the public flag that the checkbox set.
        assertTrue(kept, kept.contains("\"label\":\"Birthday\"") && kept.contains("\"public\":true"));
        assertEquals("Birthday", text(row(lists, 1), R.id.wishlist_name));

        row(lists, 1).findViewById(R.id.wishlist_share).performClick();
        // Sharing starts a chooser, and the share Intent itself is carried in its EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the list's public address on this server, ending in its id.
        assertEquals(server.getAddress() + "/stores/standinuk/wishlists/WL1", share.getStringExtra(Intent.EXTRA_TEXT));

        row(lists, 1).findViewById(R.id.wishlist_delete).performClick();
        StandIn.waitFor(server, "the list gone", () -> lists.getAdapter().getItemCount() == 1);
        // Deleting removes the list from the server as well as from the tab.
        assertFalse(http("GET", LISTS + "?channel=x", null).contains("Birthday"));
    }

    @Test
    public void onDeviceListShowsThePricesOfWhatTheListAndThePageAdd() throws Exception {
        // Signed out: the list button's size dialog saves size index 0 to the on-device list.
        row(pumaProducts(), 0).findViewById(R.id.product_list_wishlist_button).performClick();
        pickSize(0);
        row((RecyclerView) activity.findViewById(R.id.product_list), 0).performClick();
        // The product page is started by an Intent that is built by hand, as in
        // productPageAddsTheSizeToThePickedList.
        ProductDetailActivity page = Robolectric.buildActivity(ProductDetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        StandIn.waitFor(server, "the product", () -> page.findViewById(R.id.product_detail_content).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.product_detail_wishlist_button).performClick();
        // The page then adds size index 1 of the same hoodie, so the on-device list holds two
        // items.
        pickSize(1);

        tab(R.id.menu_wishlist);
        // Opens the on-device list by its row's text.
        tapText(activity.getString(R.string.wish_list_on_device_name));
        RecyclerView items = activity.findViewById(R.id.wishlist_items);
        StandIn.waitFor(server, "both items", () -> items.getAdapter().getItemCount() == 2);
        assertEquals("\u00a345.00", text(row(items, 0), R.id.wishlist_item_price));
        assertEquals("\u00a345.00", text(row(items, 1), R.id.wishlist_item_price));
    }

    @Test
    public void productScreensFindTheOnDeviceListReadyFromTheStart() {
        Context context = RuntimeEnvironment.getApplication();
        // The same repository instance the app uses, because getInstance gives the process-wide
        // singleton; no tap or server call happens in this test.
        WishListRepository repository = WishListRepository.getInstance(WishListCache.getInstance(), WishListRemote.getInstance(context));
        // Throws NullPointerException unless the start loaded the on-device list (initLocal).
        assertFalse(repository.containsItem(new ProductInfo("16069788", "Nike Air Max 90", "Nike", "120.00", null, null, null, null)));
    }
}
