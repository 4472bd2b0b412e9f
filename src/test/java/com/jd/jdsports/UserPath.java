package com.jd.jdsports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.ifa.R;
import com.jd.jdsports.deeplink.NavigationManager;
import com.jd.jdsports.ui.MainActivity;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/**
 * A user's ways into a screen from the app's start, for the tests: MainActivity with the Shop
 * tab's menu rows tapped by their shown names (a section expands on the way), or with a Home
 * banner tapped; then the screen that row or banner started, created as the system would.
 */
public final class UserPath {
    private UserPath() {
    }

    /** The app's start, then the Shop tab with the rows tapped in turn. */
    public static MainActivity menu(StandInServer server, String... rows) throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(server, main, rows);
        return main;
    }

    /** The Shop tab of the running app with the rows tapped in turn. */
    public static void tap(StandInServer server, MainActivity main, String... rows) throws InterruptedException {
        main.selectMenuItem(R.id.menu_shop);
        StandIn.waitFor(server, "menu", () -> NavigationManager.getInstance().getItems() != null
                && !NavigationManager.getInstance().getItems().isEmpty());
        RecyclerView menu = main.findViewById(R.id.navigation_list);
        for (String row : rows) {
            menu.measure(0, 0);
            menu.layout(0, 0, 1080, 8000);
            menu.findViewHolderForAdapterPosition(indexOf(row)).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The app's start, then the Home tab's banner at index of the banner row at position row. */
    public static MainActivity banner(StandInServer server, int row, int index) throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<View> banners = new ArrayList<>();
        StandIn.waitFor(server, "home banner " + row + "/" + index, () -> {
            RecyclerView list = main.findViewById(R.id.home_page_banners);
            if (list == null || list.getAdapter() == null || list.getAdapter().getItemCount() <= row) {
                return false;
            }
            list.measure(0, 0);
            list.layout(0, 0, 1080, 8000);
            banners.clear();
            tappable(list.findViewHolderForAdapterPosition(row).itemView, banners);
            return banners.size() > index;
        });
        banners.get(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The screen the activity started last, created and resumed from the intent it was given. */
    public static <T extends Activity> T started(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The row with the shown name (its title) in the menu as it is now. */
    public static int indexOf(String row) {
        for (int i = 0; i < NavigationManager.getInstance().getItems().size(); i++) {
            if (row.equals(NavigationManager.getInstance().getItem(i).getTitle())) {
                return i;
            }
        }
        throw new AssertionError("no menu row " + row);
    }

    private static void tappable(View root, List<View> found) {
        if (root.hasOnClickListeners()) {
            found.add(root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                tappable(((ViewGroup) root).getChildAt(i), found);
            }
        }
    }
}
