package com.jd.jdsports.ui.shopthelook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.ifa.R;
import com.jd.jdsports.AfterFirstLaunchApplication;
import com.jd.jdsports.StandIn;
import com.jd.jdsports.ui.MainActivity;
import com.jd.jdsports.ui.getthelook.GetTheLookActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.BindException;

import app.cart2.CartManager;
import app.config.AppEnvironment;
import server.StandInServer;

/**
 * Shop the look from the Shop menu's Get the Look row, against the stand-in server: an inspiration of the
 * collection opened, its "shop the look" listing the look's products with their sizes, each added
 * in its size, and "buy the look", which turns on once every size is chosen and puts each chosen
 * size in the basket.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterFirstLaunchApplication.class)
public class ShopTheLookJobsTest {
    private StandInServer server;

    @Before
    public void start() throws InterruptedException {
        int port = Uri.parse(AppEnvironment.getInstance().getBaseUrl()).getPort();
        for (int i = 0; server == null; i++) {
            try {
                server = StandInServer.start(port);
            } catch (IllegalStateException e) {
                if (!(e.getCause() instanceof BindException) || i == 60) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The shown view under root whose text is that text, in any case. */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equalsIgnoreCase(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list's row at that position, scrolled onto the screen. */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void addsEachSizeThenTheWholeLook() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.menu_shop).performClick();
        RecyclerView menu = activity.findViewById(R.id.navigation_list);
        StandIn.waitFor(server, "menu", () -> menu.getAdapter() != null && menu.getAdapter().getItemCount() > 0);
        menu.measure(0, 0);
        menu.layout(0, 0, 1080, 4000);
        View row = withText(menu, "Get the Look");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        GetTheLookActivity looks = Robolectric.buildActivity(GetTheLookActivity.class, started).setup().get();
        RecyclerView inspirations = looks.findViewById(R.id.get_the_look_inspirations);
        StandIn.waitFor(server, "collection", () -> inspirations.getAdapter() != null && inspirations.getAdapter().getItemCount() == 2);
        inspirations.measure(0, 0);
        inspirations.layout(0, 0, 1000, 2000);
        // "City summer": the trainers and the tee
        inspirations.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View shop = looks.findViewById(R.id.get_the_look_shop_the_look);
        StandIn.waitFor(server, "inspiration", () -> shop.isShown() && server.getRequests().stream().anyMatch(r -> r.contains("/inspirations/summer-1")));
        shop.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = looks.findViewById(R.id.shop_the_look_list);
        // header, the two products, buy all
        StandIn.waitFor(server, "look", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        assertTrue(server.getRequests().toString(), server.getRequests().stream().anyMatch(r -> r.contains("sku=16069788%2C16072001") || r.contains("sku=16069788,16072001")));
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        // the look's image heads it (a header that fails to load closes the look)
        ImageView header = list.getChildAt(0).findViewById(R.id.header_image);
        StandIn.waitFor(server, "header image", () -> header.getDrawable() != null);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        assertEquals("Nike Air Max 90", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());
        assertFalse(list.getChildAt(3).findViewById(R.id.buy_all_button).isEnabled());

        // size 9 of the trainers, out of stock (the placeholder is entry 0), size S of the tee,
        // each picked with its row on screen; a spinner reports its pick at its next layout; the
        // whole look is refused and nothing goes to the basket
        ((Spinner) row(list, 1).findViewById(R.id.size_spinner)).setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) row(list, 2).findViewById(R.id.size_spinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(row(list, 3).findViewById(R.id.buy_all_button).isEnabled());
        row(list, 3).findViewById(R.id.buy_all_button).performClick();
        StandIn.waitFor(server, "out of stock", () -> "Product 1 is Out of Stock".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.getRequests().toString(), server.getRequests().stream().noneMatch(r -> r.contains("/carts")));

        // size 8 of the trainers instead
        ((Spinner) row(list, 1).findViewById(R.id.size_spinner)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(row(list, 3).findViewById(R.id.buy_all_button).isEnabled());

        // each product in its size, a line each; then the whole look, one more of each
        int lines = CartManager.getInstance().getContentsCount();
        int count = CartManager.getInstance().getCount();
        row(list, 1).findViewById(R.id.add_to_basket_button).performClick();
        StandIn.waitFor(server, "trainers line", () -> CartManager.getInstance().getContentsCount() == lines + 1);
        row(list, 2).findViewById(R.id.add_to_basket_button).performClick();
        StandIn.waitFor(server, "tee line", () -> CartManager.getInstance().getContentsCount() == lines + 2);
        row(list, 3).findViewById(R.id.buy_all_button).performClick();
        StandIn.waitFor(server, "the whole look", () -> CartManager.getInstance().getCount() == count + 4);
        assertEquals(lines + 2, CartManager.getInstance().getContentsCount());
        assertTrue(looks.getSupportFragmentManager().findFragmentById(R.id.get_the_look_content) instanceof ShopTheLookFragment);
    }
}
