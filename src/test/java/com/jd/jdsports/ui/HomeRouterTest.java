/*
 * Starts MainActivity under Robolectric while a StandInServer answers, and checks where each entry
 * point leads: Home banner rows and their targets, Shop menu rows of each kind, ACTION_VIEW links
 * and a push's JSON extra, the camera request for the scanner, the upgrade dialogs, a closed store
 * and the toolbar basket. Each test gets its own server, and await polls through StandIn.waitFor.
 * Most steps idle the main looper so posted fragment transactions and callbacks have run before a
 * check. A route shows either as the fragment in content_frame, read by overlay, with its "target"
 * or "search" argument, or as the next Intent Robolectric recorded as started. RecyclerViews are
 * measured and laid out by hand, and laid out again after rows change, so that
 * findViewHolderForAdapterPosition can find bound rows.
 */
package com.jd.jdsports.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.hmsscankit.ScanKitActivity;
import com.jd.ifa.R;
import com.jd.jdsports.AfterFirstLaunchApplication;
import com.jd.jdsports.StandIn;
import com.jd.jdsports.UserPath;
import com.huawei.hms.hmsscankit.ScanKitActivity;
import com.jd.jdsports.deeplink.NavigationManager;
import com.jd.jdsports.faceofjd.FaceJDActivity;
import com.jd.jdsports.ui.banners.views.HomePageFragment;
import com.jd.jdsports.ui.brands.BrandListActivity;
import com.jd.jdsports.ui.checkout.CheckoutActivity;
import com.jd.jdsports.ui.getthelook.GetTheLookActivity;
import com.jd.jdsports.ui.jdxunlimited.activity.JDXUnlimitedActivity;
import com.jd.jdsports.ui.navigationcontainers.WishListFragmentHolder;
import com.jd.jdsports.ui.productListing.ProductListFragment;
import com.jd.jdsports.ui.productdetail.activity.ProductDetailActivity;
import com.jd.jdsports.ui.settings.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import app.cart2.CartManager;
import server.StandInServer;

/**
 * From the app's start against the stand-in: the Home tab's banner rows (a row scrolled away and
 * back shows its banners once) and a banner's target, the Shop menu routing a section, a CATEGORY
 * leaf, a NAV leaf and a CUSTOM leaf to their screens, an ACTION_VIEW link and a push's JSON link
 * landing on their screens, the offered and the forced upgrade, a closed store's message, and the
 * toolbar's basket count opening the basket.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterFirstLaunchApplication.class)
public class HomeRouterTest {
    /**
     * A fresh server for each test, created in startServer and stopped in stopServer.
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

    private void await(String what, BooleanSupplier condition) throws InterruptedException {
        StandIn.waitFor(server, what, condition);
    }

    private static Fragment overlay(MainActivity activity) {
        // This is the screen shown over the tabs; the result is null when nothing is there.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void homeBannersMenuAndLinksReachTheirScreens() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Home: one row per banner holder of the channel's banner set
        await("home banners", () -> {
            View list = activity.findViewById(R.id.home_page_banners);
            // The first row is tapped next, so the wait needs an adapter with at least one row,
            // not just the view.
            return list instanceof RecyclerView && ((RecyclerView) list).getAdapter() != null
                    && ((RecyclerView) list).getAdapter().getItemCount() > 0;
        });

        // tapping the hero banner opens its CATEGORY target over the tabs
        RecyclerView banners = activity.findViewById(R.id.home_page_banners);
        // Nothing draws these views, so without an explicit measure and a 1080x4000 layout no view
        // holders are bound and findViewHolderForAdapterPosition returns null.
        banners.measure(0, 0);
        banners.layout(0, 0, 1080, 4000);
        // The click listener may sit on a child rather than on the row itself, so tappable finds
        // the first view that has one.
        tappable(banners.findViewHolderForAdapterPosition(0).itemView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(overlay(activity) instanceof ProductListFragment);
        // The hero banner's CATEGORY target reaches ProductListFragment as its "target" argument.
        assertEquals("men/footwear", overlay(activity).getArguments().getString("target"));
        // Going back removes the overlay, so the menu steps start from the bare tabs.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        // Shop: "Men" expands, its CATEGORY leaf opens the product list over the tabs
        activity.selectMenuItem(R.id.menu_shop);
        // The Shop menu's rows come from NavigationManager, so the test waits until it holds
        // items.
        await("menu", () -> !NavigationManager.getInstance().getItems().isEmpty());
        RecyclerView menu = activity.findViewById(R.id.navigation_list);
        // The position of "Men" is taken before expanding; rows after it move once its children
        // are inserted.
        int men = indexOf("Men");
        menu.measure(0, 0);
        menu.layout(0, 0, 1080, 4000);
        menu.findViewHolderForAdapterPosition(men).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Expanding inserts the children right after "Men", so its first child, "Footwear", is at
        // men + 1.
        assertEquals("Footwear", NavigationManager.getInstance().getItem(men + 1).getTitle());
        // Another layout binds view holders for the newly inserted rows.
        menu.layout(0, 0, 1080, 4000);
        menu.findViewHolderForAdapterPosition(men + 1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(overlay(activity) instanceof ProductListFragment);
        assertEquals("men/footwear", overlay(activity).getArguments().getString("target"));

        // a NAV leaf opens its navigation page
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        menu.layout(0, 0, 1080, 4000);
        // The "New In" index is looked up again, since the current expansion decides where that
        // row sits.
        menu.findViewHolderForAdapterPosition(indexOf("New In")).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(overlay(activity) instanceof HomePageFragment);
        // The NAV leaf's target, "men-new-in", opens a HomePageFragment rather than a product
        // list.
        assertEquals("men-new-in", overlay(activity).getArguments().getString("target"));

        // a CUSTOM leaf opens its named screen
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        menu.layout(0, 0, 1080, 4000);
        menu.findViewHolderForAdapterPosition(indexOf("Settings")).itemView.performClick();
        // A CUSTOM leaf starts an activity rather than showing a fragment, so the result is read
        // as the next started Intent.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());

        // a link without the type routeByType needs is ignored, as an unknown type is
        Fragment shown = overlay(activity);
        // This link has a target but no type, so nothing routes, and the same fragment instance is
        // still shown.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("shopapp://open?target=men-new-in")));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(shown, overlay(activity));

        // a link: ACTION_VIEW with type and target, in the app's own scheme, lands on the product list
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("shopapp://open?type=CATEGORY&target=women%2Ffootwear"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // With the BROWSABLE category, the manifest's filter for this scheme resolves the link to
        // MainActivity, so such links from outside land where onNewIntent handles them.
        assertEquals(MainActivity.class.getName(), activity.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // The encoded %2F in the target arrives decoded, giving "women/footwear".
        activity.onNewIntent(link);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(overlay(activity) instanceof ProductListFragment);
        assertEquals("women/footwear", overlay(activity).getArguments().getString("target"));
    }

    @Test
    public void menuRowsOpenTheirOwnScreensAfterASectionOpensAndCloses() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.selectMenuItem(R.id.menu_shop);
        await("menu", () -> !NavigationManager.getInstance().getItems().isEmpty());
        RecyclerView menu = activity.findViewById(R.id.navigation_list);
        menu.measure(0, 0);
        menu.layout(0, 0, 1080, 4000);
        // The first round expands "Men" and the second collapses it. Each round looks up the
        // position of "Settings" again, and that row must still start SettingsActivity.
        for (int i = 0; i < 2; i++) {
            // "Men" expands, then collapses; the rows below it move and "Settings" still opens settings
            menu.findViewHolderForAdapterPosition(indexOf("Men")).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Laying out again rebinds the rows that moved, so the holder found next is the row
            // now at that position.
            menu.layout(0, 0, 1080, 4000);
            menu.findViewHolderForAdapterPosition(indexOf("Settings")).itemView.performClick();
            assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void barcodeLinkAsksForTheCameraTheManifestDeclares() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A CUSTOM link to the scanner, with the camera not yet granted, leads to a runtime
        // request for CAMERA.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("shopapp://open?type=CUSTOM&target=barcodescanner")));
        shadowOf(Looper.getMainLooper()).idle();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[0]);
        // The manifest must declare CAMERA too; the platform refuses a runtime request for a
        // permission the manifest does not list.
        String[] declared = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertTrue(Arrays.asList(declared).contains(Manifest.permission.CAMERA));

        // allowed: the scanner opens
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The grant is recorded on the application first, so any later permission check agrees
        // with the granted result passed here with request code 2.
        activity.onRequestPermissionsResult(2, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(ScanKitActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void pushJsonLinkOpensItsProduct() {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("link", "{\"type\":\"PRODUCT\",\"target\":\"16069788\"}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        // The push is handled during setup itself: the JSON "target" becomes the product page's
        // "sku" extra.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("16069788", started.getStringExtra("sku"));
    }

    private void publishRelease(String release) throws IOException {
        // PUTs a release as JSON to this store's updates path on the server, so the next
        // MainActivity start reads it; anything other than 200 fails the test.
        HttpURLConnection put = (HttpURLConnection) new URL(server.getAddress() + "/stores/standinuk/updates?version=android").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write(release.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, put.getResponseCode());
    }

    private AlertDialog upgradeDialog() throws InterruptedException {
        // Each call builds a new MainActivity, so the dialog reflects the release published most
        // recently.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wait is for the DialogFragment tagged "upgrade", and the idle lets its dialog be
        // created before getDialog is read.
        await("upgrade dialog", () -> activity.getSupportFragmentManager().findFragmentByTag("upgrade") != null);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("upgrade")).getDialog();
    }

    @Test
    public void newerReleaseOffersTheUpgradeAndAHigherMinimumForcesIt() throws Exception {
        // the app is 1.0.0: a later release is offered and may be put off
        publishRelease("{\"latestVersion\":\"1.1.0\",\"minimumVersion\":\"1.0.0\",\"message\":\"Version 1.1 is out.\"}");
        AlertDialog offered = upgradeDialog();
        assertEquals("Version 1.1 is out.", shadowOf(offered).getMessage().toString());
        // Latest 1.1.0 is above 1.0.0 while the minimum is not, so the negative button for putting
        // the upgrade off is shown.
        assertTrue(offered.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());

        // a minimum above 1.0.0 leaves only the way to the store
        publishRelease("{\"latestVersion\":\"2.0.0\",\"minimumVersion\":\"2.0.0\",\"message\":\"Please update.\"}");
        AlertDialog forced = upgradeDialog();
        // Minimum 2.0.0 is above 1.0.0, so there is no negative button.
        assertFalse(forced.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
        forced.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens the store page as an ACTION_VIEW whose data names the app's
        // package id.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains("id=com.jd.ifa"));
    }

    /** The app after its first launch in Ireland, whose store the stand-in has closed. */
    public static class ClosedStoreApplication extends AfterFirstLaunchApplication {
        /**
         * Both codes are IE. closedStoreShowsItsMessage's last assertion shows that start asking
         * for the standinclosed store's updates.
         */
        @Override
        protected String country() {
            return "IE";
        }

        @Override
        protected String store() {
            return "IE";
        }
    }

    @Test
    @Config(application = ClosedStoreApplication.class)
    public void closedStoreShowsItsMessage() throws InterruptedException {
        // The message follows the updates reply, so setup alone is not enough and the test waits
        // for the dialog.
        Robolectric.buildActivity(MainActivity.class).setup();
        await("store disabled message", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.store_disabled_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The request line is matched whole, including its version and channel parameters.
        assertTrue(server.getRequests().contains("GET /stores/standinclosed/updates?version=android&channel=android-app-phone"));
    }

    @Test
    public void basketItemShowsTheCountAndOpensTheBasket() throws InterruptedException {
        // a size added on a product page, then the start screen's toolbar
        Intent page = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("sku", "16069788");
        // The sku extra opens this product's page, and its content shows once the product has
        // loaded.
        ProductDetailActivity product = Robolectric.buildActivity(ProductDetailActivity.class, page).setup().get();
        await("product", () -> product.findViewById(R.id.product_detail_content).getVisibility() == View.VISIBLE);
        // The basket button opens a dialog of size chips. The next line taps its second chip
        // (child 1), after which the cart holds one line.
        product.findViewById(R.id.product_detail_basket_button).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.chip_cloud)).getChildAt(1).performClick();
        // The MainActivity built next reads this count from the CartManager singleton.
        await("basket line", () -> CartManager.getInstance().getCount() == 1);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.selectMenuItem(R.id.menu_shop);
        shadowOf(Looper.getMainLooper()).idle();
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_basket);
        assertTrue(item.isVisible());
        // The basket item's action view shows the cart count in basket_menu, and a click on that
        // view starts CheckoutActivity.
        assertEquals("1", ((TextView) item.getActionView().findViewById(R.id.basket_menu)).getText().toString());
        item.getActionView().performClick();
        assertEquals(CheckoutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeBannersLeadIntoTheAreas() throws InterruptedException {
        // the third banner row: the brands, get the look, the wishlist tab (with the bottom bar)
        assertStarted(UserPath.banner(server, 2, 0), BrandListActivity.class);
        assertStarted(UserPath.banner(server, 2, 1), GetTheLookActivity.class);
        // Row and banner indexes start at 0, so row 2 is the third row. The wishlist banner shows
        // a tab in MainActivity rather than starting another activity.
        MainActivity wishlist = UserPath.started(UserPath.banner(server, 2, 2), MainActivity.class);
        assertTrue(wishlist.getCurrentFragment() instanceof WishListFragmentHolder);
        // The bottom bar stays visible on the wishlist tab.
        assertEquals(View.VISIBLE, wishlist.findViewById(R.id.bottom_navigation).getVisibility());
        // the fourth: the membership and the campaign
        assertStarted(UserPath.banner(server, 3, 0), JDXUnlimitedActivity.class);
        assertStarted(UserPath.banner(server, 3, 1), FaceJDActivity.class);
    }

    @Test
    public void homeRowScrolledAwayAndBackShowsItsBannerOnce() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wait needs at least four rows, each with a nonzero height after a layout 8000 pixels
        // tall, so that every row has been bound and filled before the hero is counted.
        await("home banners drawn", () -> {
            RecyclerView list = activity.findViewById(R.id.home_page_banners);
            if (list == null || list.getAdapter() == null || list.getAdapter().getItemCount() < 4) {
                return false;
            }
            list.measure(0, 0);
            list.layout(0, 0, 1080, 8000);
            for (int row = 0; row < list.getAdapter().getItemCount(); row++) {
                if (list.findViewHolderForAdapterPosition(row).itemView.getHeight() == 0) {
                    return false;
                }
            }
            return true;
        });
        RecyclerView banners = activity.findViewById(R.id.home_page_banners);
        ViewGroup hero = banners.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.linearlayout_banner);
        // The number of banner views in the hero row before scrolling is the figure the rebound
        // row must match.
        int shown = hero.getChildCount();

        // the list scrolled to its end and back in a short window: the hero row is bound again
        banners.layout(0, 0, 1080, 50);
        // Shrinking the layout to 50 pixels and scrolling far down and back moves the hero row out
        // of view and in again, so it is bound again.
        banners.scrollBy(0, 100000);
        banners.scrollBy(0, -100000);
        shadowOf(Looper.getMainLooper()).idle();
        hero = banners.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.linearlayout_banner);
        // An unchanged child count shows that binding the row again does not add its banners a
        // second time.
        assertEquals(shown, hero.getChildCount());
    }

    /** Home comes back when the phone turns, and when the screen is made again (dark mode switched) with each tab's screen once. */
    @Test
    public void homeShowsItsBannersAgainWhenThePhoneTurnsOrTheScreenIsMadeAgain() throws InterruptedException {
        // The controller is kept so configurationChange can recreate the activity; start.get()
        // always returns the current instance, which is why every view lookup goes through it.
        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).setup();
        await("home banners", () -> start.get().findViewById(R.id.home_page_banners) != null);
        Configuration land = new Configuration(start.get().getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Turning to landscape recreates MainActivity, and Home must show its banners again.
        start.configurationChange(land);
        BooleanSupplier bannersShown = () -> {
            RecyclerView list = start.get().findViewById(R.id.home_page_banners);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        };
        await("home banners after turning", bannersShown);

        // Shop is selected before the dark-mode change, so the activity is recreated with that tab
        // selected.
        start.get().selectMenuItem(R.id.menu_shop);
        shadowOf(Looper.getMainLooper()).idle();
        Configuration dark = new Configuration(start.get().getResources().getConfiguration());
        dark.uiMode = Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL;
        start.configurationChange(dark);
        await("home banners after dark mode", bannersShown);
        start.get().selectMenuItem(R.id.menu_shop);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup tabs = start.get().findViewById(R.id.tab_container);
        // The tab container has two screens: index 0 is hidden and index 1, the reselected Shop,
        // is shown.
        assertEquals(2, tabs.getChildCount());
        assertEquals(View.GONE, tabs.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, tabs.getChildAt(1).getVisibility());
        assertTrue(((RecyclerView) start.get().findViewById(R.id.navigation_list)).getAdapter().getItemCount() > 0);
    }

    @Test
    public void helpRowsScanALinkShareTheAppAndRateIt() throws InterruptedException {
        // the scanner (camera allowed) reads a product link, which opens the product
        System.setProperty("standin.scan", "jdsports://open?type=PRODUCT&target=16069788");
        // The camera is granted up front, so tapping the scan row starts the scanner with no
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = UserPath.menu(server, "Help and Services", "Scan a Barcode");
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        // The scanner is built from the Intent that was started for a result, and the text it
        // hands back, the value set in standin.scan, is fed to MainActivity through receiveResult.
        ScanKitActivity scanner = Robolectric.buildActivity(ScanKitActivity.class, scan.intent).setup().get();
        shadowOf(main).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // A scanned link whose type is PRODUCT starts ProductDetailActivity, with the target as
        // its "sku" extra.
        Intent product = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("16069788", product.getStringExtra("sku"));

        // a scanned code that is no link (a product's barcode) is searched for
        System.setProperty("standin.scan", "5012345678900");
        UserPath.tap(server, main, "Scan a Barcode");
        scan = shadowOf(main).getNextStartedActivityForResult();
        scanner = Robolectric.buildActivity(ScanKitActivity.class, scan.intent).setup().get();
        shadowOf(main).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(overlay(main) instanceof ProductListFragment);
        // Text that is not a link opens ProductListFragment with a "search" argument instead of a
        // "target".
        assertEquals("5012345678900", overlay(main).getArguments().getString("search"));

        // recommending shares the store link through a chooser; rating opens the store page
        UserPath.tap(server, main, "Recommend the App");
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send Intent as EXTRA_INTENT, and its text ends with the store page
        // for the app's package id.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.jd.ifa"));
        UserPath.tap(server, main, "Rate the App");
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().endsWith("details?id=com.jd.ifa"));
    }

    private static void assertStarted(MainActivity from, Class<?> screen) {
        // Each call takes the next recorded started Intent, so the calls must follow the order in
        // which screens were opened.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    /** The first view under root that has a click listener. */
    private static View tappable(View root) {
        // The search is depth first in child order and returns the view itself when it has a
        // listener; it returns null when no view in the tree has one.
        if (root.hasOnClickListeners()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = tappable(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int indexOf(String title) {
        return UserPath.indexOf(title);
    }
}
