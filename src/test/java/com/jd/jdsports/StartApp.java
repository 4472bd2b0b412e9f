package com.jd.jdsports;

import static org.robolectric.Shadows.shadowOf;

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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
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
 * tap:ID_OR_TEXT (a list row is picked as a finger picks it), type:ID=TEXT, back (closes the top
 * dialog, sheet, popup or activity), tab:TITLE (back to MainActivity and that bottom tab),
 * link:URI (a link opened on the phone), push:JSON (a push notification's link), permit (allows
 * the permission just asked for), location:LAT,LON, date:YYYY-MM-DD (sets the date picker that
 * shows and confirms it), rotate:land|port and wait:MS.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterFirstLaunchApplication.class, qualifiers = "w411dp-h891dp-xxhdpi")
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

    private static IotBrokerStandIn broker;
    private final List<Screen> stack = new ArrayList<>();
    private final Map<VideoView, MediaPlayer> videos = new LinkedHashMap<>();
    private final Set<ShadowActivity.PermissionsRequest> answered = new HashSet<>();
    private Application app;
    private StandInServer server;
    private boolean sideways;
    private int toasts;
    private int shot;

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

    /** Lets ms of the phone's time pass: the main looper's tasks due and the playing videos. */
    private void tick(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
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
        while (quiet < 10 && System.currentTimeMillis() < end) {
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
        BottomNavigationView bar = top().activity().findViewById(R.id.bottom_navigation);
        for (int i = 0; i < bar.getMenu().size(); i++) {
            if (bar.getMenu().getItem(i).getTitle().toString().equalsIgnoreCase(title)) {
                bar.setSelectedItemId(bar.getMenu().getItem(i).getItemId());
                return;
            }
        }
        throw new IllegalArgumentException("no tab " + title);
    }

    private void type(String arg) {
        String[] parts = arg.split("=", 2);
        View view = find(parts[0]);
        if (!(view instanceof EditText)) {
            throw new IllegalArgumentException("no field " + parts[0]);
        }
        view.requestFocus();
        ((EditText) view).setText(parts[1]);
    }

    /** Taps the view as a finger does: its nearest clickable view takes it, or the list (row, spinner) it is in. */
    private void tap(String key) {
        View view = find(key);
        if (view == null) {
            throw new IllegalArgumentException("nothing to tap: " + key);
        }
        if (view instanceof WebView) {
            WebPage.of((WebView) view).tap(key);
            return;
        }
        while (view != null) {
            ViewParent parent = view.getParent();
            if (view.isClickable()) {
                if (!view.isEnabled()) {
                    System.out.println("=== " + key + " is not enabled");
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
        throw new IllegalArgumentException("nothing takes a tap on " + key);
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

    /**
     * In the windows, top one first: the seen view with that id name, else the text view showing that
     * text, else the view with that description (e.g. "Navigate up"); then a text view containing it.
     */
    private View find(String key) {
        int id = app.getResources().getIdentifier(key, "id", app.getPackageName());
        for (View root : windows()) {
            for (View view : seen(root, new ArrayList<>())) {
                if ((id != 0 && view.getId() == id
                        || view instanceof TextView && key.equalsIgnoreCase(((TextView) view).getText().toString().trim())
                        || view.getContentDescription() != null && key.equalsIgnoreCase(view.getContentDescription().toString())
                        || view instanceof WebView && WebPage.of((WebView) view).has(key))) {
                    return view;
                }
            }
        }
        for (View root : windows()) {
            for (View view : seen(root, new ArrayList<>())) {
                if (view instanceof TextView
                        && ((TextView) view).getText().toString().toLowerCase().contains(key.toLowerCase())) {
                    return view;
                }
            }
        }
        return null;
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

    private void dump(View window) {
        for (View view : seen(window, new ArrayList<>())) {
            String id = "-";
            if (view.getId() != View.NO_ID) {
                try {
                    id = app.getResources().getResourceEntryName(view.getId());
                } catch (Resources.NotFoundException generated) {
                    // an id made at run time
                }
            }
            String off = view.getGlobalVisibleRect(new Rect()) ? "" : " (out of view)";
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                String mark = view instanceof CompoundButton || view instanceof CheckedTextView ? (((Checkable) view).isChecked() ? "[x] " : "[ ] ") : "";
                if (text.getText().length() > 0 || !mark.isEmpty()) {
                    System.out.println("  [" + id + "] " + mark + text.getText().toString().replace('\n', ' ') + off);
                } else if (text.getHint() != null) {
                    System.out.println("  [" + id + "] (" + text.getHint() + ")" + off);
                }
            } else if (view instanceof WebView) {
                for (String line : WebPage.of((WebView) view).printed()) {
                    System.out.println("  [" + id + "] " + line + off);
                }
            } else if (view instanceof ImageView && view.isClickable() && (view.getId() != View.NO_ID || view.getContentDescription() != null)) {
                System.out.println("  [" + id + "] (image button" + (view.getContentDescription() != null ? ": " + view.getContentDescription() : "") + ")" + off);
            }
        }
    }
}
