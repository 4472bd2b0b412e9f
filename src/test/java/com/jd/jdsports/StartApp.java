package com.jd.jdsports;

import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jd.ifa.R;
import com.jd.jdsports.ui.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.IotBrokerStandIn;
import server.StandInServer;

/**
 * The start command (see README). Starts the stand-in server and the scorecard's IoT stand-in, then
 * runs the app as a phone does: the manifest's content providers first (Device), then JDApplication
 * and the launcher MainActivity. Each activity the app starts opens on top (by its launch mode and
 * flags) and hands its result back when it finishes; an intent for another app is printed. After
 * each step every window that shows (the top activity, its dialogs, sheets and popups) is printed,
 * the top one first, as visible texts with their view ids, and drawn to target/start/screen-N.png.
 * -Dsteps takes the user's steps, separated by ";":
 * tap:VIEW (a list row is picked as a finger picks it; a disabled control takes the tap and does
 * nothing), type:VIEW=TEXT (typed as the keyboard types, a character at a time), enter (the
 * keyboard's action key on the field being typed in, as its imeOptions say: search, go, done,
 * next), swipe:VIEW=up|down|left|right or swipe:VIEW=DX,DY (a finger's swipe or drag in dp, as
 * touch events with time passing; swipe:up etc. across the top window), back (closes the top
 * dialog, sheet, popup or activity), tab:TITLE (back to MainActivity and that bottom tab),
 * link:URI (a link opened on the phone), push:JSON (a push notification's link), permit (allows
 * the permission just asked for), location:LAT,LON, date:YYYY-MM-DD (sets the date picker that
 * shows and confirms it), rotate:land|port and wait:MS.
 * A VIEW is found in the top window only (what is under a dialog or sheet can't be reached): by
 * id, text, hint or description (a clickable one first), else a text containing it; VIEW#N is the
 * Nth of several with that id or text, and @X,Y the view at that point of the window, as printed
 * for a field or a tappable view that has no id, text or description (e.g. a banner).
 * Between steps at least a second of the phone's time passes, so animations end and posted work runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterFirstLaunchApplication.class, qualifiers = "w411dp-h891dp-xxhdpi", shadows = StartApp.Reveal.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private static final List<Integer> LANDSCAPE = Arrays.asList(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE,
            ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
    private static final List<Integer> PORTRAIT = Arrays.asList(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT,
            ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);

    /** An activity of the back stack, with the intent and request code it was started with, who started it, and how it is turned. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final ActivityInfo info;
        final Intent intent;
        final int requestCode;
        final Activity starter;
        int orientation; // 0 until it is set up

        Screen(ActivityController<? extends Activity> controller, ActivityInfo info, Intent intent, int requestCode, Activity starter) {
            this.controller = controller;
            this.info = info;
            this.intent = intent;
            this.requestCode = requestCode;
            this.starter = starter;
        }

        Activity activity() {
            return controller.get();
        }
    }

    /**
     * The circular reveal as the phone runs it: the host's native animator waits for a render
     * thread that never draws, so it never ends; this one runs on the main looper's frames and
     * ends when its time has passed (the revealed view shows whole meanwhile).
     */
    @Implements(ViewAnimationUtils.class)
    public static class Reveal {
        @Implementation
        protected static Animator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
            return ValueAnimator.ofFloat(startRadius, endRadius);
        }
    }

    private static IotBrokerStandIn broker;
    private final List<Screen> stack = new ArrayList<>();
    private final Map<VideoView, MediaPlayer> videos = new LinkedHashMap<>();
    private final Set<ShadowActivity.PermissionsRequest> answered = new HashSet<>();
    private Application app;
    private StandInServer server;
    private boolean sideways;
    private int toasts;
    private int shot;
    private Bitmap frame;

    /** Before the app starts, as its TLS setup reads the trust store the stand-in names. */
    @BeforeClass
    public static void startBroker() throws Exception {
        broker = new IotBrokerStandIn();
        broker.start();
    }

    @AfterClass
    public static void stopBroker() throws Exception {
        broker.stop();
    }

    @Test
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StandIn.start();
        SecurityManager previous = Device.stopProcessExit();
        ShadowView.setUseRealViewAnimations(true); // a view's animation moves on as its window draws frames (tick), as on a phone
        try {
            Device.start();
            start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity.class), -1, null);
            settle();
            print("start");
            for (String step : System.getProperty("steps", "").split(";")) {
                step = step.trim();
                if (step.isEmpty()) {
                    continue;
                }
                try {
                    perform(step);
                    settle();
                } catch (SecurityException exit) {
                    if (!String.valueOf(exit.getMessage()).startsWith("exit ")) {
                        throw exit;
                    }
                    // e.g. a new country: the app saves it and ends its process, which a phone then starts again
                    System.out.println("=== after " + step + " the app ended its process (" + exit.getMessage() + ") for the phone"
                            + " to start it again; Robolectric can't restart a process, so the start command ends here");
                    return;
                }
                print(step);
            }
        } finally {
            System.setSecurityManager(previous);
            server.stop();
        }
    }

    private void perform(String step) throws Exception {
        int colon = step.indexOf(':');
        String name = colon < 0 ? step : step.substring(0, colon);
        String arg = colon < 0 ? "" : step.substring(colon + 1).trim();
        if (stack.isEmpty() && !name.equals("link") && !name.equals("push")) {
            throw new IllegalStateException("the app has closed; only link: or push: opens it again");
        }
        switch (name) {
            case "back":
                back();
                break;
            case "tab":
                tab(arg);
                break;
            case "type":
                type(arg);
                break;
            case "enter":
                enter(arg);
                break;
            case "swipe":
                swipe(arg);
                break;
            case "tap":
                tap(arg);
                break;
            case "link":
                start(new Intent(Intent.ACTION_VIEW, Uri.parse(arg)).setClass(app, MainActivity.class), -1, null);
                break;
            case "push":
                start(new Intent(app, MainActivity.class).putExtra("link", arg), -1, null);
                break;
            case "permit":
                permit();
                break;
            case "location":
                String[] at = arg.split(",");
                Device.locate(Double.parseDouble(at[0].trim()), Double.parseDouble(at[1].trim()));
                break;
            case "date":
                date(LocalDate.parse(arg));
                break;
            case "marker":
                MapsStandIn.tap(windows().get(0), arg);
                break;
            case "rotate":
                sideways = arg.startsWith("land");
                Device.turn(sideways);
                orient(top());
                break;
            case "wait":
                long end = System.currentTimeMillis() + Long.parseLong(arg);
                while (System.currentTimeMillis() < end) {
                    tick(50);
                    follow();
                    Thread.sleep(50);
                }
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    // ---- activities, as the system runs them ----

    private Screen top() {
        return stack.get(stack.size() - 1);
    }

    private int indexOf(String activityName) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).info.name.equals(activityName)) {
                return i;
            }
        }
        return -1;
    }

    /** Starts an activity: one of the app's by its launch mode and the intent's flags, else printed as another app's. */
    private void start(Intent intent, int requestCode, Activity starter) throws Exception {
        ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolved == null || !app.getPackageName().equals(resolved.activityInfo.packageName)) {
            Intent shown = Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
            System.out.println("=== another app would open: " + shown.getAction() + " " + (shown.getData() != null ? shown.getData() : "")
                    + (shown.getStringExtra(Intent.EXTRA_TEXT) != null ? " text: " + shown.getStringExtra(Intent.EXTRA_TEXT) : ""));
            return;
        }
        ActivityInfo info = resolved.activityInfo;
        int flags = intent.getFlags();
        boolean singleTask = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        boolean singleTop = singleTask || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        int index = indexOf(info.name);
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            clearAbove(-1);
            index = -1;
        }
        if (index >= 0 && (singleTask || (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || index == stack.size() - 1 && singleTop)) {
            boolean wasTop = index == stack.size() - 1;
            clearAbove(index);
            if (singleTop) {
                Screen screen = top();
                if (wasTop) {
                    screen.controller.pause();
                } else {
                    orient(screen);
                    screen.controller.restart();
                }
                screen.controller.newIntent(intent).resume();
                return;
            }
            clearAbove(index - 1);
        }
        Screen under = stack.isEmpty() ? null : top();
        if (under != null) {
            under.controller.pause();
        }
        Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
        Screen screen = new Screen(Robolectric.buildActivity(type, new Intent(intent).setClassName(app, info.name)),
                info, intent, requestCode, starter);
        stack.add(screen);
        orient(screen);
        screen.controller.setup();
        if (under != null) {
            under.controller.stop();
        }
    }

    /** Closes the activities above index (all with -1), as a cleared task does; the one at index comes back. */
    private void clearAbove(int index) {
        boolean fromTop = true;
        while (stack.size() > index + 1) {
            Screen gone = stack.remove(stack.size() - 1);
            if (fromTop) {
                gone.controller.pause().stop();
            }
            gone.controller.destroy();
            fromTop = false;
        }
        if (index >= 0 && !fromTop) {
            orient(top());
            top().controller.restart().resume();
        }
    }

    /** A finished activity leaves; the one under it comes back, with the result if it asked for one. */
    private void close(int index) {
        Screen gone = stack.remove(index);
        if (index < stack.size()) {
            gone.controller.destroy();
            return;
        }
        gone.controller.pause();
        if (!stack.isEmpty()) {
            Screen under = top();
            orient(under);
            under.controller.restart();
            if (gone.requestCode >= 0 && gone.starter == under.activity()) {
                ShadowActivity finished = shadowOf(gone.activity());
                shadowOf(under.activity()).receiveResult(gone.intent, finished.getResultCode(), finished.getResultIntent());
            }
            under.controller.resume();
        }
        gone.controller.stop().destroy();
    }

    /** The screen's orientation: fixed by its manifest entry, else as the phone is held. */
    private void orient(Screen screen) {
        int fixed = screen.info.screenOrientation;
        boolean land = LANDSCAPE.contains(fixed) || !PORTRAIT.contains(fixed) && sideways;
        int wanted = land ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        if (app.getResources().getConfiguration().orientation != wanted) {
            RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
        }
        if (screen.orientation != 0 && screen.orientation != wanted) {
            screen.controller.configurationChange(new Configuration(app.getResources().getConfiguration()),
                    app.getResources().getDisplayMetrics(), ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_SCREEN_SIZE);
            if (screen.activity().getWindow().getDecorView().getWidth() == 0) {
                // made again for the turned screen: its window shows as the first one did
                screen.controller.visible();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        screen.orientation = wanted;
    }

    /** Opens what the app started, closes what finished and lets shown videos prepare; true when a screen changed. */
    private boolean follow() throws Exception {
        boolean changed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (i < stack.size() && stack.get(i).activity().isFinishing()) {
                close(i);
                changed = true;
            }
        }
        ShadowActivity.IntentForResult next;
        while (!stack.isEmpty() && (next = shadowOf(top().activity()).getNextStartedActivityForResult()) != null) {
            if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction())) {
                // (a permission request shows as the phone's question when printed; step permit answers it)
                start(next.intent, next.requestCode, top().activity());
                changed = true;
            }
        }
        if (!stack.isEmpty()) {
            for (View root : windows()) {
                for (View view : all(root, new ArrayList<>())) {
                    if (view instanceof VideoView && view.isShown() && !videos.containsKey(view)) {
                        MediaPlayer player = Device.prepareVideo((VideoView) view);
                        if (player != null) {
                            videos.put((VideoView) view, player);
                        }
                    }
                }
            }
            changed |= WebPage.follow(windows());
        }
        return changed;
    }

    /** Lets ms of the phone's time pass: the main looper's tasks due, the views' animations and the playing videos. */
    private void tick(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        // a window with a view animating (e.g. pull to refresh's spinner) draws a frame, which moves the animation on and ends it
        for (View root : stack.isEmpty() ? new ArrayList<View>() : windows()) {
            for (View view : all(root, new ArrayList<>())) {
                if (view.getAnimation() != null && root.getWidth() > 0 && root.getHeight() > 0) {
                    if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
                        frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                    }
                    ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
                    root.draw(new Canvas(frame));
                    break;
                }
            }
        }
        for (Map.Entry<VideoView, MediaPlayer> video : videos.entrySet()) {
            VideoView view = video.getKey();
            if (view.isAttachedToWindow() && view.isPlaying()) {
                int at = Math.min(view.getCurrentPosition() + ms, view.getDuration());
                view.seekTo(at);
                if (at >= view.getDuration() && shadowOf(view).getOnCompletionListener() != null) {
                    view.stopPlayback();
                    shadowOf(view).getOnCompletionListener().onCompletion(video.getValue());
                }
            }
        }
    }

    /** Runs the phone until the server has been quiet and no screen has changed for a moment. */
    private void settle() throws Exception {
        int seen = -1;
        int quiet = 0;
        long end = System.currentTimeMillis() + 15000;
        long phone = SystemClock.uptimeMillis() + 1000; // the time a user's step takes, so animations end
        while ((quiet < 10 || SystemClock.uptimeMillis() < phone) && System.currentTimeMillis() < end) {
            tick(30);
            boolean changed = follow();
            Thread.sleep(30);
            int now = server.getRequests().size();
            quiet = now == seen && !changed ? quiet + 1 : 0;
            seen = now;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- the user's steps ----

    private void back() {
        View window = windows().get(0);
        Activity activity = top().activity();
        Dialog dialog = dialogOf(window);
        if (window == activity.getWindow().getDecorView()) {
            activity.onBackPressed();
        } else if (dialog != null) {
            dialog.onBackPressed();
        } else {
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
    }

    private void tab(String title) throws Exception {
        int main = indexOf(MainActivity.class.getName());
        if (main < 0) {
            throw new IllegalStateException("MainActivity is not open");
        }
        clearAbove(main);
        View window = windows().get(0);
        if (!reached().contains(top().activity().getWindow().getDecorView())) {
            System.out.println("=== the bottom bar is under " + describe(window) + "; a finger can't reach it, the tap does nothing");
            return;
        }
        BottomNavigationView bar = top().activity().findViewById(R.id.bottom_navigation);
        for (int i = 0; i < bar.getMenu().size(); i++) {
            if (bar.getMenu().getItem(i).getTitle().toString().equalsIgnoreCase(title)) {
                bar.setSelectedItemId(bar.getMenu().getItem(i).getItemId());
                return;
            }
        }
        throw new IllegalArgumentException("no tab " + title);
    }

    /** Types as the keyboard does: the field's text selected and cleared, then one character at a time, time passing between. */
    private void type(String arg) {
        String[] parts = arg.split("=", 2);
        View view = find(parts[0]);
        if (!(view instanceof EditText)) {
            throw new IllegalArgumentException("no field " + parts[0]);
        }
        EditText field = (EditText) view;
        field.requestFocus();
        InputConnection input = field.onCreateInputConnection(new EditorInfo());
        if (input == null) {
            throw new IllegalArgumentException("the keyboard can't type into " + parts[0]);
        }
        if (field.length() > 0) {
            input.setSelection(0, field.length());
            input.commitText("", 1);
        }
        parts[1].codePoints().forEach(c -> {
            input.commitText(new String(Character.toChars(c)), 1);
            tick(100);
        });
    }

    /** The keyboard's action key on the field being typed in (or the one named): its IME action, or Enter for a multi-line field. */
    private void enter(String key) {
        View field = key.isEmpty() ? null : find(key);
        for (View window : reached()) {
            field = field == null ? window.findFocus() : field;
        }
        if (!(field instanceof TextView) || !field.onCheckIsTextEditor()) {
            throw new IllegalStateException("no field has the keyboard");
        }
        EditorInfo info = new EditorInfo();
        InputConnection input = field.onCreateInputConnection(info);
        int action = info.actionLabel != null ? info.actionId : info.imeOptions & EditorInfo.IME_MASK_ACTION;
        if (input == null || (info.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
            return;
        }
        input.performEditorAction(action);
    }

    /**
     * A finger's swipe through the view's middle (the top window's when none is named) as touch
     * events through the window, time passing between the moves as a finger's does: up, down, left
     * or right (the way the finger moves) across 60% of the window, or a drag by DX,DY dp.
     */
    private void swipe(String arg) {
        int eq = arg.lastIndexOf('=');
        View window = windows().get(0);
        View view = eq < 0 ? window : find(arg.substring(0, eq));
        if (view == null) {
            throw new IllegalArgumentException("nothing to swipe: " + arg);
        }
        String move = arg.substring(eq + 1).trim().toLowerCase();
        Rect area = new Rect();
        if (!view.getGlobalVisibleRect(area)) {
            throw new IllegalArgumentException(arg.substring(0, eq) + " is out of view");
        }
        float x = area.exactCenterX();
        float y = area.exactCenterY();
        // 60% of the window through the view's middle, starting on the view and ending in the window
        float dx = window.getWidth() * 0.6f;
        float dy = window.getHeight() * 0.6f;
        float[] path;
        switch (move) {
            case "up":
                path = new float[] {x, Math.min(area.bottom - 1, y + dy / 2), x, Math.max(0, Math.min(area.bottom - 1, y + dy / 2) - dy)};
                break;
            case "down":
                path = new float[] {x, Math.max(area.top + 1, y - dy / 2), x, Math.min(window.getHeight() - 1, Math.max(area.top + 1, y - dy / 2) + dy)};
                break;
            case "left":
                path = new float[] {Math.min(area.right - 1, x + dx / 2), y, Math.max(0, Math.min(area.right - 1, x + dx / 2) - dx), y};
                break;
            case "right":
                path = new float[] {Math.max(area.left + 1, x - dx / 2), y, Math.min(window.getWidth() - 1, Math.max(area.left + 1, x - dx / 2) + dx), y};
                break;
            default:
                String[] by = move.split(",");
                float density = app.getResources().getDisplayMetrics().density;
                path = new float[] {x, y, x + Float.parseFloat(by[0].trim()) * density, y + Float.parseFloat(by[1].trim()) * density};
        }
        long down = SystemClock.uptimeMillis();
        touch(window, down, MotionEvent.ACTION_DOWN, path[0], path[1]);
        int moves = 12;
        for (int i = 1; i <= moves; i++) {
            tick(16);
            touch(window, down, MotionEvent.ACTION_MOVE, path[0] + (path[2] - path[0]) * i / moves, path[1] + (path[3] - path[1]) * i / moves);
        }
        touch(window, down, MotionEvent.ACTION_UP, path[2], path[3]);
    }

    private static void touch(View window, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        window.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Taps the view as a finger does: its nearest clickable view takes it, or the list (row, spinner) it is in. */
    private void tap(String key) {
        View view = find(key);
        if (view == null) {
            throw new IllegalArgumentException("nothing to tap in the top window: " + key);
        }
        if (view instanceof WebView) {
            WebPage.of((WebView) view).tap(key);
            return;
        }
        while (view != null) {
            ViewParent parent = view.getParent();
            if (view.isClickable()) {
                if (!view.isEnabled()) {
                    System.out.println("=== " + key + " is not enabled; the tap does nothing");
                    return;
                }
                view.performClick();
                return;
            }
            if (parent instanceof AbsSpinner) {
                ((View) parent).performClick();
                return;
            }
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = parent instanceof View ? (View) parent : null;
        }
        System.out.println("=== nothing takes a tap on " + key + "; the tap does nothing");
    }

    /** The user allows what the app asked for last (the system's permission dialog). */
    private void permit() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).activity();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null && answered.add(request)) {
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
                return;
            }
        }
        throw new IllegalStateException("the app has asked for no permission");
    }

    private void date(LocalDate date) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i) instanceof DatePickerDialog && dialogs.get(i).isShowing()) {
                DatePickerDialog picker = (DatePickerDialog) dialogs.get(i);
                picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
                picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                return;
            }
        }
        throw new IllegalStateException("no date picker shows");
    }

    // ---- windows ----

    /** The top activity's windows that show, the top one first: its dialogs, sheets and popups, then its own. */
    @SuppressWarnings("unchecked")
    private List<View> windows() {
        Activity activity = top().activity();
        View decor = activity.getWindow().getDecorView();
        List<View> shown = new ArrayList<>();
        for (View root : new ArrayList<>((List<View>) ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews"))) {
            if (root != decor && root.isShown() && activityOf(root.getContext()) == activity) {
                shown.add(0, root);
            }
        }
        shown.add(decor);
        return shown;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private static Dialog dialogOf(View window) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null && dialog.getWindow().peekDecorView() == window) {
                return dialog;
            }
        }
        return null;
    }

    private String describe(View window) {
        Activity activity = top().activity();
        if (window == activity.getWindow().getDecorView()) {
            return activity.getClass().getSimpleName();
        }
        Dialog dialog = dialogOf(window);
        if (dialog == null) {
            return "popup";
        }
        if (activity instanceof FragmentActivity) {
            DialogFragment fragment = dialogFragment(((FragmentActivity) activity).getSupportFragmentManager(), dialog);
            if (fragment != null) {
                return "dialog " + fragment.getClass().getSimpleName();
            }
        }
        return "dialog " + dialog.getClass().getSimpleName();
    }

    private static DialogFragment dialogFragment(FragmentManager manager, Dialog dialog) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() == dialog) {
                return (DialogFragment) fragment;
            }
            DialogFragment inner = fragment.isAdded() ? dialogFragment(fragment.getChildFragmentManager(), dialog) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    private static List<View> all(View view, List<View> into) {
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    /** The views a user sees in the window, in drawing order: shown, and not under an opaque sibling drawn later. */
    private static List<View> seen(View view, List<View> into) {
        if (!view.isShown()) {
            return into;
        }
        into.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                boolean covered = false;
                for (int j = i + 1; j < group.getChildCount() && !covered; j++) {
                    covered = covers(group.getChildAt(j), group.getChildAt(i));
                }
                if (!covered) {
                    seen(group.getChildAt(i), into);
                }
            }
        }
        return into;
    }

    /** Whether the view, shown and opaque, hides all of the sibling under it. */
    private static boolean covers(View view, View under) {
        return view.isShown() && view.getAlpha() == 1 && view.getWidth() > 0 && view.getHeight() > 0
                && view.getLeft() <= under.getLeft() && view.getTop() <= under.getTop()
                && view.getRight() >= under.getRight() && view.getBottom() >= under.getBottom() && opaque(view);
    }

    /** An opaque background, or a child filling the view that is opaque. */
    private static boolean opaque(View view) {
        if (view.getBackground() != null && view.getBackground().getOpacity() == PixelFormat.OPAQUE) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (child.isShown() && child.getAlpha() == 1 && child.getLeft() <= 0 && child.getTop() <= 0
                        && child.getRight() >= view.getWidth() && child.getBottom() >= view.getHeight() && opaque(child)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** In the windows a finger reaches, top one first. */
    private View find(String key) {
        for (View window : reached()) {
            View view = find(window, key);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /**
     * The windows a finger reaches, top one first: the top window, and the one under it while the
     * window above lets a touch outside it through (a popup that takes no focus, e.g. a field's error).
     */
    private List<View> reached() {
        List<View> reached = new ArrayList<>();
        for (View window : windows()) {
            reached.add(window);
            int flags = ((WindowManager.LayoutParams) window.getLayoutParams()).flags;
            if ((flags & (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)) == 0) {
                break;
            }
        }
        return reached;
    }

    /**
     * In the window: @X,Y is the view drawn at that point; KEY#N the Nth seen view with that id
     * name, text, hint (an empty field's) or description (e.g. "Navigate up"); KEY the first of
     * them that takes a tap, else the first; then a text view containing it.
     */
    private View find(View window, String key) {
        List<View> seen = seen(window, new ArrayList<>());
        if (key.matches("@\\d+,\\d+")) {
            String[] at = key.substring(1).split(",");
            View hit = null;
            for (View view : seen) {
                // the top one there that takes a tap or typing, as a touch goes past views that take none
                if (place(view).contains(Integer.parseInt(at[0]), Integer.parseInt(at[1]))
                        && (hit == null || view.isClickable() || view instanceof EditText || !hit.isClickable() && !(hit instanceof EditText))) {
                    hit = view;
                }
            }
            return hit;
        }
        int hash = key.lastIndexOf('#');
        if (hash > 0 && key.substring(hash + 1).matches("\\d+")) {
            int n = Integer.parseInt(key.substring(hash + 1));
            List<View> named = named(seen, key.substring(0, hash));
            return n >= 1 && n <= named.size() ? named.get(n - 1) : null;
        }
        List<View> named = named(seen, key);
        for (View view : named) {
            if (view.isClickable()) {
                return view;
            }
        }
        if (!named.isEmpty()) {
            return named.get(0);
        }
        for (View view : seen) {
            if (view instanceof TextView
                    && ((TextView) view).getText().toString().toLowerCase().contains(key.toLowerCase())) {
                return view;
            }
        }
        return null;
    }

    /** The views with that id name, then those with that text, hint (an empty field's) or description, in drawing order. */
    private List<View> named(List<View> views, String key) {
        List<View> named = new ArrayList<>();
        for (View view : views) {
            if (key.equals(idName(view))) {
                named.add(view);
            }
        }
        for (View view : views) {
            TextView text = view instanceof TextView ? (TextView) view : null;
            if (!named.contains(view) && (text != null && key.equalsIgnoreCase(text.getText().toString().trim())
                    || text != null && text.length() == 0 && text.getHint() != null && key.equalsIgnoreCase(text.getHint().toString().trim())
                    || view.getContentDescription() != null && key.equalsIgnoreCase(view.getContentDescription().toString())
                    || view instanceof WebView && WebPage.of((WebView) view).has(key))) {
                named.add(view);
            }
        }
        return named;
    }

    /** Where the view is in its window, in px. */
    private static Rect place(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    // ---- printing ----

    private void print(String step) throws IOException {
        System.out.println("=== screen after: " + step);
        if (stack.isEmpty()) {
            System.out.println("  (the app has closed)");
            return;
        }
        List<View> windows = windows();
        for (View window : windows) {
            System.out.println("--- " + describe(window));
            dump(window);
            MapsStandIn.markers(window).forEach(marker -> System.out.println("  [map] " + marker));
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("--- toast: " + ShadowToast.getTextOfLatestToast());
        }
        ShadowActivity.PermissionsRequest asked = shadowOf(top().activity()).getLastRequestedPermission();
        if (asked != null && !answered.contains(asked)) {
            System.out.println("--- the phone asks to allow " + Arrays.toString(asked.requestedPermissions) + " (step: permit)");
        }
        draw(windows);
    }

    /** The windows as the phone shows them: the activity, then each window above at its place, dimming what is under it. */
    private void draw(List<View> windows) throws IOException {
        View decor = windows.get(windows.size() - 1);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        WebPage.draw(decor, canvas);
        for (int i = windows.size() - 2; i >= 0; i--) {
            View window = windows.get(i);
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb(Math.round(params.dimAmount * 255), 0, 0, 0));
            }
            int gravity = params.gravity != 0 ? Gravity.getAbsoluteGravity(params.gravity, View.LAYOUT_DIRECTION_LTR) : Gravity.CENTER;
            Rect frame = new Rect();
            Gravity.apply(gravity, window.getWidth(), window.getHeight(), new Rect(0, 0, decor.getWidth(), decor.getHeight()),
                    params.x, params.y, frame);
            canvas.save();
            canvas.translate(frame.left, frame.top);
            window.draw(canvas);
            WebPage.draw(window, canvas);
            canvas.restore();
        }
        File dir = new File("target/start");
        dir.mkdirs();
        File png = new File(dir, "screen-" + (shot++) + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== picture: " + png.getPath());
    }

    /**
     * Each seen view's text with its id; a shared id is printed as id#N, a shared text with (#N)
     * after it; a field or a tappable view with no id, text or description by its place, @X,Y.
     */
    private void dump(View window) {
        List<View> seen = seen(window, new ArrayList<>());
        for (View view : seen) {
            String id = idName(view) != null ? idName(view) + nth(seen, idName(view), view) : "-";
            String off = view.getGlobalVisibleRect(new Rect()) ? "" : " (out of view)";
            boolean unnamed = id.equals("-") && view.getContentDescription() == null;
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                String mark = view instanceof CompoundButton || view instanceof CheckedTextView ? (((Checkable) view).isChecked() ? "[x] " : "[ ] ") : "";
                id = unnamed && view instanceof EditText ? at(view) : id;
                String again = id.contains("#") ? "" : nth(seen, text.length() > 0 ? text.getText().toString().trim() : String.valueOf(text.getHint()).trim(), view);
                again = again.isEmpty() ? "" : " (" + again + ")";
                if (text.getText().length() > 0 || !mark.isEmpty()) {
                    System.out.println("  [" + id + "] " + mark + text.getText().toString().replace('\n', ' ') + again + off);
                } else if (text.getHint() != null) {
                    System.out.println("  [" + id + "] (" + text.getHint() + ")" + again + off);
                } else if (view instanceof EditText) {
                    System.out.println("  [" + id + "] (field)" + off);
                }
            } else if (view instanceof WebView) {
                for (String line : WebPage.of((WebView) view).printed()) {
                    System.out.println("  [" + id + "] " + line + off);
                }
            } else if (view.isClickable() && (view instanceof ImageView || unnamed && !holdsName(view, seen))) {
                String what = view instanceof ImageView ? "image button" : "tap area";
                String again = view.getContentDescription() != null && id.equals("-") ? nth(seen, view.getContentDescription().toString(), view) : "";
                System.out.println("  [" + (unnamed ? at(view) : id) + "] (" + what + (view.getContentDescription() != null ? ": " + view.getContentDescription() : "")
                        + (again.isEmpty() ? "" : " " + again) + ")" + off);
            }
        }
    }

    /** The view's id name; null for none or an id made at run time. */
    private String idName(View view) {
        try {
            return view.getId() != View.NO_ID && view.getId() >>> 24 != 0 ? app.getResources().getResourceEntryName(view.getId()) : null;
        } catch (Resources.NotFoundException generated) {
            return null;
        }
    }

    /** "#N" when the view is the Nth of several named so in the window, else "". */
    private String nth(List<View> seen, String key, View view) {
        List<View> named = named(seen, key);
        return named.size() > 1 && named.contains(view) ? "#" + (named.indexOf(view) + 1) : "";
    }

    /** The view's middle in its window, as a step names it: @X,Y. */
    private static String at(View view) {
        Rect place = place(view);
        return "@" + place.centerX() + "," + place.centerY();
    }

    /** Whether a seen view inside this one is printed itself: a text, a hint or a view that takes taps. */
    private static boolean holdsName(View view, List<View> seen) {
        for (View inner : seen) {
            boolean named = inner.isClickable() || inner instanceof TextView && (((TextView) inner).length() > 0 || ((TextView) inner).getHint() != null);
            for (ViewParent up = inner.getParent(); named && up instanceof View; up = up.getParent()) {
                if (up == view) {
                    return true;
                }
            }
        }
        return false;
    }
}
