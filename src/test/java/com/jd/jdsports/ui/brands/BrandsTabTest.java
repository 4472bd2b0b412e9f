package com.jd.jdsports.ui.brands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jd.ifa.R;
import com.jd.jdsports.AfterFirstLaunchApplication;
import com.jd.jdsports.StandIn;
import com.jd.jdsports.UserPath;
import com.jd.jdsports.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import app.config.AppEnvironment;
import app.product.navigation.NavigationRepository;
import server.StandInServer;

/**
 * The Brands tab from the app's start against the stand-in server: the catalogue's brands A to Z,
 * the search field narrowing them, the fast scroller jumping to a letter, and a tapped brand
 * opening a list of that brand's products only, whose filter dialog shows the brand chosen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterFirstLaunchApplication.class)
public class BrandsTabTest {
    private StandInServer server;

    @Before
    public void start() {
        server = StandInServer.start(Uri.parse(AppEnvironment.getInstance().getBaseUrl()).getPort());
        NavigationRepository.reset();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The brand names the list shows, row by row (the name is the cell's second view). */
    private static List<String> names(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) ((ViewGroup) list.findViewHolderForAdapterPosition(i).itemView).getChildAt(1)).getText().toString());
        }
        return names;
    }

    @Test
    public void brandsAreListedSearchedAndOpenTheirProducts() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.menu_brands);
        StandIn.waitFor(server, "brand list", () -> activity.findViewById(R.id.brand_list) != null
                && ((RecyclerView) activity.findViewById(R.id.brand_list)).getAdapter() != null);
        RecyclerView list = activity.findViewById(R.id.brand_list);
        assertTrue(server.getRequests().toString(), server.getRequests().stream().anyMatch(r -> r.startsWith("GET /stores/standinuk/brands")));
        // sorted by filter value, case first (BrandListManager.sortBrands)
        assertEquals(List.of("House", "Nike", "Puma", "The North Face", "adidas Originals"), names(list));

        // the fast scroller: a touch halfway down jumps to the middle row and shows its letter
        View scroller = activity.findViewById(R.id.brand_fast_scroller);
        scroller.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        scroller.layout(0, 0, 40, 500);
        long now = SystemClock.uptimeMillis();
        scroller.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 250, 0));
        assertEquals("P", ((TextView) ((ViewGroup) scroller).getChildAt(0)).getText().toString());

        // typing narrows the list to the names holding the text
        ((EditText) activity.findViewById(R.id.brand_search)).setText("pu");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Puma"), names(list));

        // tapping the brand lists its products only (the catalogue holds 6)
        ((ViewGroup) list.findViewHolderForAdapterPosition(0).itemView).getChildAt(1).performClick();
        StandIn.waitFor(server, "Puma's products", () -> activity.findViewById(R.id.product_list) != null
                && ((RecyclerView) activity.findViewById(R.id.product_list)).getAdapter() != null
                && ((RecyclerView) activity.findViewById(R.id.product_list)).getAdapter().getItemCount() > 0);
        assertTrue(server.getRequests().toString(), server.getRequests().stream().anyMatch(r -> r.contains("brandname=Puma")));
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.product_list)).getAdapter().getItemCount());

        // back to the brands: House has 29 products, but the membership, in no category, is in no list
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.brand_search)).setText("ho");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView again = activity.findViewById(R.id.brand_list);
        assertEquals(List.of("House"), names(again));
        ((ViewGroup) again.findViewHolderForAdapterPosition(0).itemView).getChildAt(1).performClick();
        StandIn.waitFor(server, "House's products", () -> activity.findViewById(R.id.product_list_page_count) != null
                && ((TextView) activity.findViewById(R.id.product_list_page_count)).getText().toString().equals("24 of 28"));

        // the filter dialog: the brand chosen on the tab ticked, the categories by their names
        activity.findViewById(R.id.product_list_filter_button).performClick();
        ViewGroup groups = (ViewGroup) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0);
        assertEquals(List.of("[x] House (28)"), toggles((RecyclerView) groups.getChildAt(1)));
        assertEquals(List.of("[ ] Gift Cards (1)", "[ ] Accessories (26)", "[ ] Women (1)"), toggles((RecyclerView) groups.getChildAt(3)));
    }

    @Test
    public void brandListKeepsItsBrandWhenSorted() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.menu_brands);
        StandIn.waitFor(server, "brand list", () -> activity.findViewById(R.id.brand_list) != null
                && ((RecyclerView) activity.findViewById(R.id.brand_list)).getAdapter() != null);
        ((EditText) activity.findViewById(R.id.brand_search)).setText("pu");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView brands = activity.findViewById(R.id.brand_list);
        names(brands);
        ((ViewGroup) brands.findViewHolderForAdapterPosition(0).itemView).getChildAt(1).performClick();
        StandIn.waitFor(server, "Puma's products", () -> activity.findViewById(R.id.product_list) != null
                && ((RecyclerView) activity.findViewById(R.id.product_list)).getAdapter() != null
                && ((RecyclerView) activity.findViewById(R.id.product_list)).getAdapter().getItemCount() > 0);

        // sorting reloads the list with the filters the reply echoed, the brand among them
        activity.findViewById(R.id.product_list_sort_button).performClick();
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        StandIn.waitFor(server, "sorted list", () -> server.getRequests().stream().anyMatch(r -> r.contains("sort=price-low-high")));
        assertTrue(server.getRequests().toString(), server.getRequests().stream()
                .anyMatch(r -> r.contains("sort=price-low-high") && r.contains("brandname=Puma")));
    }

    @Test
    public void brandsScreenListsItsBrandsAgainAfterABrandsProducts() throws InterruptedException {
        // the Home banner's brands screen: a brand's products, then back to the brands
        BrandListActivity activity = UserPath.started(UserPath.banner(server, 2, 0), BrandListActivity.class);
        StandIn.waitFor(server, "brand list", () -> ((RecyclerView) activity.findViewById(R.id.brand_list)).getAdapter() != null);
        RecyclerView list = activity.findViewById(R.id.brand_list);
        names(list);
        ((ViewGroup) list.findViewHolderForAdapterPosition(0).itemView).getChildAt(1).performClick();
        StandIn.waitFor(server, "House's products", () -> activity.findViewById(R.id.product_list) != null);
        activity.onBackPressed();
        StandIn.waitFor(server, "brand list again", () -> activity.findViewById(R.id.brand_list) != null
                && ((RecyclerView) activity.findViewById(R.id.brand_list)).getAdapter() != null);
        assertEquals(List.of("House", "Nike", "Puma", "The North Face", "adidas Originals"), names(activity.findViewById(R.id.brand_list)));
    }

    /** Each facet value of the dialog's list as ticked or not, with its text. */
    private static List<String> toggles(RecyclerView values) {
        values.measure(0, 0);
        values.layout(0, 0, 1000, 1000);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < values.getChildCount(); i++) {
            CompoundButton toggle = values.getChildAt(i).findViewById(R.id.facet_value_toggle);
            shown.add((toggle.isChecked() ? "[x] " : "[ ] ") + toggle.getText());
        }
        return shown;
    }
}
