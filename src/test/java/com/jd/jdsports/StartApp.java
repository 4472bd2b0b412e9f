package com.jd.jdsports;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jd.ifa.R;
import com.jd.jdsports.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.config.AppEnvironment;
import server.StandInServer;

/**
 * The start command (see README): starts the stand-in server, runs the app from JDApplication and
 * MainActivity, prints what the screen shows (visible texts with their view ids) and writes it as
 * target/start/screen-N.png. -Dsteps takes the user's taps, separated by ";":
 * tap:ID_OR_TEXT, type:ID=TEXT, back, tab:TITLE. The screen is printed again after each step.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterFirstLaunchApplication.class, qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private MainActivity activity;
    private int shot;

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(Uri.parse(AppEnvironment.getInstance().getBaseUrl()).getPort());
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            activity = controller.get();
            settle(server);
            print("start");
            String steps = System.getProperty("steps", "");
            for (String step : steps.split(";")) {
                step = step.trim();
                if (step.isEmpty()) {
                    continue;
                }
                perform(step);
                settle(server);
                print(step);
            }
        } finally {
            server.stop();
        }
    }

    private void perform(String step) {
        View root = activity.getWindow().getDecorView();
        if (step.equals("back")) {
            activity.onBackPressed();
        } else if (step.startsWith("tab:")) {
            BottomNavigationView bar = activity.findViewById(R.id.bottom_navigation);
            String title = step.substring(4);
            for (int i = 0; i < bar.getMenu().size(); i++) {
                if (bar.getMenu().getItem(i).getTitle().toString().equalsIgnoreCase(title)) {
                    bar.setSelectedItemId(bar.getMenu().getItem(i).getItemId());
                    return;
                }
            }
            throw new IllegalArgumentException("no tab " + title);
        } else if (step.startsWith("type:")) {
            String[] parts = step.substring(5).split("=", 2);
            View view = find(root, parts[0]);
            if (!(view instanceof EditText)) {
                throw new IllegalArgumentException("no field " + parts[0]);
            }
            ((EditText) view).setText(parts[1]);
        } else if (step.startsWith("tap:")) {
            View view = find(root, step.substring(4));
            if (view == null) {
                throw new IllegalArgumentException("nothing to tap: " + step.substring(4));
            }
            while (view != null && !view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            view.performClick();
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /** The visible view with that id name, else the visible text view showing that text. */
    private View find(View root, String key) {
        int id = activity.getResources().getIdentifier(key, "id", activity.getPackageName());
        if (id != 0) {
            View view = root.findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return findText(root, key);
    }

    private View findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the server has been quiet for a moment. */
    private void settle(StandInServer server) throws InterruptedException {
        int seen = -1;
        int quiet = 0;
        long end = System.currentTimeMillis() + 15000;
        while (quiet < 10 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
            int now = server.getRequests().size();
            quiet = now == seen ? quiet + 1 : 0;
            seen = now;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void print(String step) throws IOException {
        View root = activity.getWindow().getDecorView();
        System.out.println("=== screen after: " + step);
        dump(root);
        File dir = new File("target/start");
        dir.mkdirs();
        File png = new File(dir, "screen-" + (shot++) + ".png");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== picture: " + png.getPath());
    }

    private void dump(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = view.getId() != View.NO_ID ? activity.getResources().getResourceEntryName(view.getId()) : "-";
            System.out.println("  [" + id + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
