/*
 * Drives FaceJDActivity's campaign screens under Robolectric while a StandInServer answers HTTP
 * calls and records every request line. Setup opens the activity through UserPath.menu's
 * "Community" > "Face of the Brand" rows and waits until the home fragment's adapter holds five
 * entries, so each test starts from that loaded home. current() idles the main looper before
 * reading the fragment in face_jd_content_frame. waitFor keeps idling and polling until a
 * condition holds, so work posted to the main looper has run before each check. Tests check both
 * what views show and the request strings the server recorded.
 */
package com.jd.jdsports.faceofjd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.jd.ifa.R;
import com.jd.jdsports.UserPath;
import com.jd.jdsports.AfterFirstLaunchApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.BooleanSupplier;

import app.config.AppEnvironment;
import server.StandInServer;

/**
 * The campaign as the menu opens it (DeepLinkNavigator.openFaceOfJd's intent) against the
 * stand-in server: the gallery's region filter, search and count; a vote and its share screen;
 * an entry with a camera photo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterFirstLaunchApplication.class)
public class FaceJDCampaignTest {
    /**
     * A new server is started for every test in startServerAndCampaign and stopped in stopServer.
     */
    private StandInServer server;
    private FaceJDActivity activity;

    @Before
    public void startServerAndCampaign() throws InterruptedException {
        // the port the app's settings name; other test runs on this machine may hold it a while
        long end = System.currentTimeMillis() + 120000;
        // Starting is retried every 500 ms while the port is busy, and IllegalStateException is
        // read as busy. After 120 seconds the last exception is rethrown.
        while (server == null) {
            try {
                // The port comes from AppEnvironment's base URL, so the app's requests reach this
                // server without any change to settings.
                server = StandInServer.start(Uri.parse(AppEnvironment.getInstance().getBaseUrl()).getPort());
            } catch (IllegalStateException busy) {
                if (System.currentTimeMillis() > end) {
                    throw busy;
                }
                Thread.sleep(500);
            }
        }
        // UserPath.started returns the FaceJDActivity that the menu path led to.
        activity = UserPath.started(UserPath.menu(server, "Community", "Face of the Brand"), FaceJDActivity.class);
        CampaignHomeFragment home = (CampaignHomeFragment) current();
        // Later counts and grid positions ("5 entries", Ella at 0, Dev at 1) all depend on these
        // five served entries.
        waitFor("latest entries", () -> home.adapter.getCount() == 5);
    }

    @After
    public void stopServer() {
        // Stopping frees the port that the next test's start loop waits for.
        server.stop();
    }

    private Fragment current() {
        // Idling first commits pending fragment transactions; otherwise the lookup could return
        // the fragment that was just replaced.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.face_jd_content_frame);
    }

    private void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Each wait has a 10-second limit. The failure message lists every request the server
        // recorded, so a timeout shows what the app actually asked for.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue(what + "; requests: " + server.getRequests(), System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep gives background work time to finish between idles.
            Thread.sleep(20);
        }
    }

    @Test
    public void galleryFiltersByRegionAndSearchesWithCount() throws InterruptedException {
        // The join button leads to the TalentsFragment gallery, which starts unfiltered.
        activity.findViewById(R.id.iam_jd_join_campaign_button).performClick();
        TalentsFragment talents = (TalentsFragment) current();
        waitFor("all entries", () -> talents.binding.entriesCount.getText().toString().equals("5 entries"));

        Spinner regions = talents.regionSpinner;
        // Index 2 of these three items is the second location; the request checked at the end
        // shows it is sent as location=manchester.
        assertEquals(3, regions.getCount()); // all, and the two en_gb casting locations
        regions.setSelection(2);
        // search() is called right after setSelection, so the new region goes into a fresh query.
        talents.search();
        waitFor("manchester", () -> talents.binding.entriesCount.getText().toString().equals("2 entries"));

        talents.binding.searchEdit.setText("ben");
        talents.binding.searchButton.performClick();
        // The label is matched exactly, and for one entry it reads "1 entries".
        waitFor("search", () -> talents.binding.entriesCount.getText().toString().equals("1 entries"));
        assertEquals("Ben", talents.adapter.getItem(0).getName());
        // One request carries the paging (from=0, max=48), the query, date-descending order and
        // the region together, so a search keeps the chosen region.
        assertTrue(server.getRequests().stream().anyMatch(r -> r.contains("entries?from=0&max=48&q=ben&sort=date&order=desc&location=manchester&showMetaData=1")));
    }

    @Test
    public void voteCountsOnceAndOpensShare() throws InterruptedException {
        GridView grid = activity.findViewById(R.id.iam_jd_profile_gridview);
        // With a null view, performItemClick's position and id are both 0. The newest entry is
        // closed, so its vote button (buttonSecond) is disabled.
        grid.performItemClick(null, 0, 0); // newest first: Ella, whose entry is closed
        ProfileFragment closed = (ProfileFragment) current();
        assertFalse(closed.binding.buttonSecond.isEnabled());
        // After going back, the grid is looked up again, because the home views may have been
        // recreated.
        activity.onBackPressed();

        grid = activity.findViewById(R.id.iam_jd_profile_gridview);
        grid.performItemClick(null, 1, 1); // Dev, 8 likes
        ProfileFragment profile = (ProfileFragment) current();
        assertEquals("8 likes", profile.binding.subtitleFirst.getText().toString());
        assertEquals("Dev, 24", profile.binding.subtitleSecond.getText().toString());
        // The vote goes out, the share fragment replaces the profile, and the profile's own views
        // are then read for the new count, 8 plus 1.
        profile.binding.buttonSecond.performClick();
        waitFor("vote share", () -> current() instanceof VoteShareFragment);
        assertEquals("9 likes", profile.binding.subtitleFirst.getText().toString());
        // Dev's entry is e4 in the served data. The vote is a POST to that entry's votes path,
        // followed by a query string.
        assertTrue(server.getRequests().stream().anyMatch(r -> r.matches("POST /api/campaigns/[^/]+/entries/e4/votes\\?.*")));
        VoteShareFragment share = (VoteShareFragment) current();
        // The second child of the share header shows the same name-and-age text as the profile.
        assertEquals("Dev, 24", ((android.widget.TextView) ((android.view.ViewGroup) share.getView()
                .findViewById(R.id.iam_jd_vote_share_header)).getChildAt(1)).getText().toString());

        // a second vote from this device is refused and the count stays
        activity.onBackPressed();
        profile = (ProfileFragment) current();
        // The second vote still sends a request, so two vote requests exist in all. Refusal shows
        // as the button becoming enabled again, and no share screen follows.
        profile.binding.buttonSecond.performClick();
        // An effectively final copy is needed because profile was reassigned and is used inside
        // the lambda.
        ProfileFragment again = profile;
        waitFor("refused vote", () -> server.getRequests().stream().filter(r -> r.contains("/entries/e4/votes")).count() == 2
                && again.binding.buttonSecond.isEnabled());
        assertTrue(current() instanceof ProfileFragment);
    }

    @Test
    public void entryWithCameraPhotoIsSentAndShown() throws Exception {
        activity.findViewById(R.id.iam_jd_enter_now_button).performClick();
        EnterFragment enter = (EnterFragment) current();
        ((EditText) activity.findViewById(R.id.iam_jd_enter_name)).setText("Zoe");
        ((EditText) activity.findViewById(R.id.iam_jd_enter_email)).setText("zoe@example.com");
        ((EditText) activity.findViewById(R.id.iam_jd_enter_dob)).setText("05/20/2006");
        ((EditText) activity.findViewById(R.id.iam_jd_enter_answer)).setText("Freestyle football");
        // Submitting with every text field filled but no photo yet shows the iam_jd_enter_missing
        // text in the error view.
        activity.findViewById(R.id.iam_jd_enter_submit).performClick();
        assertEquals(activity.getString(R.string.iam_jd_enter_missing),
                ((android.widget.TextView) activity.findViewById(R.id.iam_jd_enter_error)).getText().toString());

        activity.findViewById(R.id.iam_jd_enter_photo_button).performClick();
        // The fragment's camera Intent is resolved through the package manager to whatever
        // activity the test manifest registers for it. That activity is built and run, and its
        // result code and data are fed back through receiveResult.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        ResolveInfo camera = activity.getPackageManager().resolveActivity(request.intent, 0);
        Activity device = Robolectric.buildActivity(Activity.class.getClassLoader().loadClass(camera.activityInfo.name)
                .asSubclass(Activity.class), new Intent(request.intent).setClassName(activity, camera.activityInfo.name)).setup().get();
        shadowOf(activity).receiveResult(request.intent, shadowOf(device).getResultCode(), shadowOf(device).getResultIntent());
        // photoAdded turns true once the photo step completes; the last assertion shows it as a
        // POST to an images path with skipChecks=1.
        waitFor("photo uploaded", () -> enter.photoAdded);

        activity.findViewById(R.id.iam_jd_enter_submit).performClick();
        // A successful submit replaces the form with the new entry's ProfileFragment.
        waitFor("entry shown", () -> current() instanceof ProfileFragment);
        ProfileFragment profile = (ProfileFragment) current();
        waitFor("profile", () -> profile.binding.subtitleSecond.getText().toString().startsWith("Zoe"));
        // the age from the date of birth sent
        assertEquals("Zoe, " + java.time.Period.between(java.time.LocalDate.of(2006, 5, 20), java.time.LocalDate.now()).getYears(),
                profile.binding.subtitleSecond.getText().toString());
        // The date is entered month first, and the expected age is worked out from today with
        // Period, so the check holds on any day. A new entry starts at "0 likes".
        assertEquals("0 likes", profile.binding.subtitleFirst.getText().toString());
        assertTrue(server.getRequests().stream().anyMatch(r -> r.startsWith("POST /api/campaigns/") && r.contains("/images?skipChecks=1")));
    }
}
