/*
 * Drives the product list fragment against a StandInServer on the base URL's port, checking both
 * what it requests and what it shows. Each test starts from a fresh MainActivity, with the
 * navigation and filter singletons reset. It reaches the list either by loading a
 * ProductListFragment with a "target" category (openCategory) or by tapping menu rows
 * (openFromMenu). Checks read the server's request log for query parameters and the adapter or
 * laid-out rows for what is shown. Dialogs are reached through Robolectric's shadows, and the
 * pull-to-refresh listener through reflection.
 */
package com.jd.jdsports.ui.productListing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import app.cart2.CartManager;
import app.config.AppEnvironment;
import app.product.ProductInfo;
import app.wishlist.WishListCache;
import app.wishlist.WishListRemote;
import app.wishlist.WishListRepository;
import app.product.navigation.FilterState;
import app.product.navigation.NavigationRepository;
import server.StandInServer;

/**
 * The product list as MainActivity.loadFragment shows it, against the stand-in server: a category's
 * products and their pictures, the brand facet narrowing them, sort and the facet dialog, their
 * social-proof tags, quick buy putting the chosen size in the basket (the toolbar's count), the wishlist button a size on the list,
 * scrolling loading the next page and pull to refresh loading the list again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterFirstLaunchApplication.class)
public class ProductListRulesTest {
    private StandInServer server;
    /**
     * Built in start, but openFromMenu replaces it with the activity the menu path ends on, so
     * later lookups use that one.
     */
    private MainActivity activity;

    @Before
    public void start() {
        server = StandInServer.start(Uri.parse(AppEnvironment.getInstance().getBaseUrl()).getPort());
        // Navigation and filter state are singletons shared between tests; resetting them keeps
        // one test's chosen facets from narrowing the next test's list.
        NavigationRepository.reset();
        FilterState.getInstance().reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    private RecyclerView openCategory(String category) throws InterruptedException {
        Bundle args = new Bundle();
        // The "target" argument names the category to list: "men" is sent as query=men in the
        // search request.
        args.putString("target", category);
        ProductListFragment fragment = new ProductListFragment();
        fragment.setArguments(args);
        activity.loadFragment(fragment);
        // Runs the fragment transaction so the list view exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.product_list);
        // The helper returns only once the first page is in the adapter.
        StandIn.waitFor(server, "category list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    @Test
    public void categoryListsItsProductsAndBrandFilterNarrowsThem() throws InterruptedException {
        RecyclerView list = openCategory("men");

        // men: Nike, adidas Originals, The North Face; paged from 0 by 24
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(server.getRequests().toString(), server.getRequests().stream().anyMatch(r ->
                r.startsWith("GET /stores/standinuk/products/search?") && r.contains("query=men") && r.contains("from=0") && r.contains("max=24")));
        // each row asks for its picture at the list's size
        list.measure(0, 0);
        // Laying out the rows binds them, and binding is what makes each row ask for its picture.
        list.layout(0, 0, 1000, 2000);
        StandIn.waitFor(server, "row pictures", () -> server.getRequests().stream().anyMatch(r ->
                r.startsWith("GET /images/products/") && r.contains("&w=")));

        // the brand facet is the quick-refine row; tapping "Nike" reloads with brand=Nike
        RecyclerView chips = activity.findViewById(R.id.product_list_quick_refine);
        // The chips are laid out so their views exist, and the one whose text matches is kept.
        chips.measure(0, 0);
        chips.layout(0, 0, 1000, 200);
        TextView nike = null;
        for (int i = 0; i < chips.getChildCount(); i++) {
            TextView chip = chips.getChildAt(i).findViewById(R.id.search_term_button);
            if (chip.getText().toString().equals("Nike")) {
                nike = chip;
            }
        }
        nike.performClick();
        // After narrowing by brand, only one product is left.
        StandIn.waitFor(server, "filtered list", () -> list.getAdapter().getItemCount() == 1);
        assertTrue(server.getRequests().stream().anyMatch(r -> r.contains("brand=Nike")));
    }

    @Test
    public void sortAndFacetDialogReloadTheList() throws InterruptedException {
        RecyclerView list = openCategory("men");
        activity.findViewById(R.id.product_list_sort_button).performClick();
        // The sort choices are the latest alert dialog shown; item 2 is the option that sends
        // sort=price-high-low.
        AlertDialog sort = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(sort).clickOnItem(2);
        StandIn.waitFor(server, "sorted list", () -> server.getRequests().stream().anyMatch(r -> r.contains("sort=price-high-low")));
        // the sorted page is taken in (its category visit sent) before the dialog reads the facets
        StandIn.waitFor(server, "sorted page shown", () -> server.getRequests().stream().filter(r -> r.contains("/category/visit")).count() == 2);

        activity.findViewById(R.id.product_list_filter_button).performClick();
        AlertDialog facets = ShadowAlertDialog.getLatestAlertDialog();
        // the dialog's view: a scroll view around each facet's name and its values, Brand first
        ViewGroup groups = (ViewGroup) ((ViewGroup) shadowOf(facets).getView()).getChildAt(0);
        // Child 0 of the scroll view's content is the first facet's name and child 1 its list of
        // values, so this is the Brand values.
        RecyclerView brands = (RecyclerView) groups.getChildAt(1);
        brands.measure(0, 0);
        brands.layout(0, 0, 1000, 1000);
        // Toggles the first brand and applies it with the positive button; the list then narrows
        // to one product.
        brands.getChildAt(0).findViewById(R.id.facet_value_toggle).performClick();
        facets.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(server, "filtered by the dialog", () -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void categoryVisitBringsSocialProofTags() throws InterruptedException {
        RecyclerView list = openCategory("men");
        TextView pageCount = activity.findViewById(R.id.product_list_page_count);
        // A page count of the form "N of M" is taken as the sign that the category visit's reply
        // has been handled.
        StandIn.waitFor(server, "category visit answered", () -> pageCount.getText().toString().matches("\\d+ of \\d+"));
        assertTrue(server.getRequests().stream().anyMatch(r -> r.startsWith("POST /api/v2/key/standinuk-site/category/visit")));

        // rows bound after the visit show the product's tag
        list.getAdapter().notifyDataSetChanged();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        TextView tag = list.getChildAt(0).findViewById(R.id.tagg_title);
        assertEquals("1 person has viewed this recently", tag.getText().toString());
    }

    @Test
    public void quickBuyPutsChosenSizeInBasket() throws InterruptedException {
        RecyclerView list = openCategory("women");
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // The first product in "women" is the one whose quick buy is used.
        list.getChildAt(0).findViewById(R.id.product_quick_buy_button).performClick();

        StandIn.waitFor(server, "size dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog sizes = ShadowAlertDialog.getLatestAlertDialog();
        // Puma hoodie sizes 8 and 10, both in stock
        assertEquals(2, shadowOf(sizes).getItems().length);
        // Index 1 picks the second size, 10.
        shadowOf(sizes).clickOnItem(1);

        // A basket count of 1 shows the add-to-basket reply has been handled.
        StandIn.waitFor(server, "basket line", () -> CartManager.getInstance().getContentsCount() == 1);
        assertTrue(server.getRequests().stream().anyMatch(r -> r.contains("/carts")));
        // the toast tells the count, and the toolbar's basket shows it
        StandIn.waitFor(server, "toast", () -> "Items in your basket: 1".equals(ShadowToast.getTextOfLatestToast()));
        // Runs the main thread's queued work so the toolbar's basket badge shows the new count
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        MenuItem basket = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_basket);
        assertEquals("1", ((TextView) basket.getActionView().findViewById(R.id.basket_menu)).getText().toString());
    }

    /** The Shop menu's rows tapped in turn, then the product list they open over the tabs. */
    private RecyclerView openFromMenu(String... rows) throws InterruptedException {
        // The activity the menu path ends on replaces the field, so every later lookup in the test
        // uses it.
        activity = UserPath.menu(server, rows);
        // The list and its adapter appear only after the menu navigation is done, so both are
        // null-checked while waiting.
        StandIn.waitFor(server, "list", () -> activity.findViewById(R.id.product_list) != null
                && ((RecyclerView) activity.findViewById(R.id.product_list)).getAdapter() != null);
        RecyclerView list = activity.findViewById(R.id.product_list);
        StandIn.waitFor(server, "products", () -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    @Test
    public void menuRowListsItsCategoryNarrowedByItsFacet() throws InterruptedException {
        // Men > Footwear: the catalogue's men's trainers, through the row's men filter
        RecyclerView list = openFromMenu("Men", "Footwear");
        // Only one product is left once the row's men filter is applied.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(server.getRequests().toString(), server.getRequests().stream().anyMatch(r ->
                r.startsWith("GET /stores/standinuk/products/search?") && r.contains("query=men/footwear") && r.contains("category=men")));
    }

    @Test
    public void categoryListIsHeadedByTheCategoryName() throws InterruptedException {
        openFromMenu("Women", "Clothing");
        TextView header = activity.findViewById(R.id.product_list_header);
        StandIn.waitFor(server, "header", () -> header.getText().length() > 0);
        assertEquals("Women's Clothing", header.getText().toString());
    }

    @Test
    public void wishlistedSizeIsInTheWishlistTabsOnDeviceList() throws InterruptedException {
        // Runs the wishlist test first so the size is saved; this test then carries on in the same
        // activity from that state.
        wishlistButtonPutsChosenSizeOnTheList();
        // the Wishlist tab reads the on-device list back from the device
        ((com.google.android.material.bottomnavigation.BottomNavigationView) activity.findViewById(R.id.bottom_navigation))
                .setSelectedItemId(R.id.menu_wishlist);
        // The Wishlist tab must show exactly one list before it is opened.
        StandIn.waitFor(server, "wishlist home", () -> activity.findViewById(R.id.wishlist_home_list) != null
                && ((RecyclerView) activity.findViewById(R.id.wishlist_home_list)).getAdapter() != null
                && ((RecyclerView) activity.findViewById(R.id.wishlist_home_list)).getAdapter().getItemCount() == 1);
        RecyclerView lists = activity.findViewById(R.id.wishlist_home_list);
        lists.measure(0, 0);
        lists.layout(0, 0, 1080, 1920);
        // After layout, the first list's view holder exists and clicking it opens that list's
        // items.
        lists.findViewHolderForAdapterPosition(0).itemView.performClick();
        StandIn.waitFor(server, "the list's items", () -> activity.findViewById(R.id.wishlist_items) != null
                && ((RecyclerView) activity.findViewById(R.id.wishlist_items)).getAdapter() != null
                && ((RecyclerView) activity.findViewById(R.id.wishlist_items)).getAdapter().getItemCount() == 1);
        RecyclerView items = activity.findViewById(R.id.wishlist_items);
        items.measure(0, 0);
        items.layout(0, 0, 1080, 1920);
        assertEquals("Puma Essential Logo Hoodie", ((TextView) items.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.wishlist_item_name)).getText().toString());
    }

    @Test
    public void wishlistButtonPutsChosenSizeOnTheList() throws InterruptedException {
        RecyclerView list = openCategory("women");
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).findViewById(R.id.product_list_wishlist_button).performClick();

        // The size picker is found as the latest dialog of any kind, and its first chip is the
        // first size.
        StandIn.waitFor(server, "size dialog", () -> ShadowDialog.getLatestDialog() != null);
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.chip_cloud)).getChildAt(0).performClick();
        StandIn.waitFor(server, "saved to the wishlist, not " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(),
                () -> activity.getString(R.string.product_detail_wish_list_saved).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // The repository is built from the cache and remote singletons, and it must now hold the
        // product with this code, name, brand and price.
        WishListRepository wishlists = WishListRepository.getInstance(WishListCache.getInstance(), WishListRemote.getInstance(activity));
        assertTrue(wishlists.containsItem(new ProductInfo("16080100.0001", "Puma Essential Logo Hoodie", "Puma", "40.00", null, null, null, null)));
    }

    @Test
    public void scrollingNearTheEndLoadsTheNextPage() throws InterruptedException {
        // 26 pairs of socks: a first page of 24, then the last 2 from 24
        RecyclerView list = openCategory("accessories/socks");
        // The first page holds 24 of the 26.
        assertEquals(24, list.getAdapter().getItemCount());
        list.measure(0, 0);
        // A 600-pixel-tall area makes the 24 rows overflow, so the scroll can reach the end of the
        // list.
        list.layout(0, 0, 1000, 600);
        list.scrollBy(0, 100000);
        // 24 from the first page plus the last 2 from=24 makes 26.
        StandIn.waitFor(server, "next page", () -> list.getAdapter().getItemCount() == 26);
        assertTrue(server.getRequests().stream().anyMatch(r -> r.contains("socks") && r.contains("from=24")));
    }

    @Test
    public void pageCountShowsTheListsTotal() throws InterruptedException {
        // 26 pairs of socks, the first 24 shown
        openCategory("accessories/socks");
        TextView pageCount = activity.findViewById(R.id.product_list_page_count);
        StandIn.waitFor(server, "page count", () -> !pageCount.getText().toString().isEmpty());
        // The shown count set against the category's total.
        assertEquals("24 of 26", pageCount.getText().toString());
    }

    /**
     * Counts only the list's search requests; a refresh must add exactly one.
     */
    private long listRequests() {
        return server.getRequests().stream().filter(r -> r.startsWith("GET /stores/standinuk/products/search?")).count();
    }

    @Test
    public void pullToRefreshLoadsTheListAgain() throws Exception {
        RecyclerView list = openCategory("men");
        long loads = listRequests();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.product_list_swipe_refresh);
        // The refresh listener sits in a private field of SwipeRefreshLayout, so it is read by
        // reflection and called directly, as a swipe would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // the first page again, in place of the list rather than after it (the spinner stops with the reply)
        StandIn.waitFor(server, "reloaded", () -> listRequests() == loads + 1 && !swipe.isRefreshing());
        shadowOf(Looper.getMainLooper()).idle();
        // Still 3 products, not 6: the reloaded page replaced the list.
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
