package com.jd.jdsports.ui.mystyles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;


import server.StandInServer;

/**
 * My styles as the Shop menu's row opens it (into MainActivity's content frame): the first page of
 * style photos from the stand-in server, then adding one with the camera (the device stand-in
 * answers the intent) and confirming the crop.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterFirstLaunchApplication.class)
public class MyStylesTest {
    private StandInServer server;

    @Before
    public void startServer() throws InterruptedException {
        server = StandIn.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void browsesPhotosAndCropsACameraPhoto() throws Exception {
        // the Shop menu's My Styles row (CUSTOM "myjdstyle") opens it over the tabs
        MainActivity main = UserPath.menu(server, "Community", "My Styles");
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MyStylesFragment styles = (MyStylesFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        StandIn.waitFor(server, "first page", () -> styles.recyclerView.getAdapter() != null);
        assertEquals(50, styles.recyclerView.getAdapter().getItemCount());
        assertTrue(server.getRequests().stream().anyMatch(r -> r.matches("GET /api/campaigns/[^/]+/stories/[^?]+\\?from=0&max=50.*")));

        // scrolling towards the end of the page asks for the next one
        RecyclerView grid = styles.recyclerView;
        grid.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        for (int i = 0; i < 200 && grid.getAdapter().getItemCount() == 50; i++) {
            grid.scrollBy(0, 40);
            shadowOf(Looper.getMainLooper()).idle();
        }
        StandIn.waitFor(server, "second page", () -> grid.getAdapter().getItemCount() > 50);
        assertTrue(server.getRequests().stream().anyMatch(r -> r.matches("GET /api/campaigns/[^/]+/stories/[^?]+\\?from=50&max=50.*")));

        main.findViewById(R.id.my_styles_add_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the first step's terms open the campaign's terms page
        main.findViewById(R.id.my_styles_step1_terms).performClick();
        HtmlActivity terms = UserPath.started(main, HtmlActivity.class);
        android.webkit.WebView page = terms.findViewById(R.id.html_web_view);
        StandIn.waitFor(server, "terms", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Terms"));
        main.findViewById(R.id.my_styles_step1_camera_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MyStylesCropFragment crop = (MyStylesCropFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);

        // the camera intent goes to the device stand-in, whose answer comes back to the crop step
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        ResolveInfo camera = main.getPackageManager().resolveActivity(request.intent, 0);
        Intent toCamera = new Intent(request.intent).setClassName(main, camera.activityInfo.name);
        Activity device = Robolectric.buildActivity(Activity.class.getClassLoader().loadClass(camera.activityInfo.name).asSubclass(Activity.class), toCamera).setup().get();
        shadowOf(main).receiveResult(request.intent, shadowOf(device).getResultCode(), shadowOf(device).getResultIntent());
        assertNotNull(crop.sourceImage);
        assertEquals(64, crop.sourceImage.getWidth());

        // the photo fits the (portrait) view's width; a drag to the left by half that width leaves
        // the photo's right half in the frame
        shadowOf(Looper.getMainLooper()).idle();
        float width = crop.cropView.getWidth();
        float y = crop.cropView.getHeight() / 2f;
        crop.cropView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, width * 0.75f, y, 0));
        crop.cropView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, width * 0.25f, y, 0));
        crop.cropView.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, width * 0.25f, y, 0));
        main.findViewById(R.id.my_styles_crop_confirm_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(server, "crop done", () -> crop.sourceImage.getWidth() != 64);
        Bitmap shown = ((BitmapDrawable) crop.cropView.getDrawable()).getBitmap();
        assertEquals(32, shown.getWidth());
        assertEquals(48, shown.getHeight());
        // the right half of the photo is the yellow one
        assertEquals(android.graphics.Color.rgb(230, 180, 20), shown.getPixel(0, 0));
    }
}
