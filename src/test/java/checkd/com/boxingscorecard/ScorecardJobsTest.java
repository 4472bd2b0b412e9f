/*
 * Drives the boxing scorecard screens end to end under Robolectric against a local HTTP server
 * started once for the class on port 18080. Each test opens the scorecard through the menu, then
 * walks the fight-night list, a night's fight card, a fight's round cards and the share card that
 * turning the device opens. Replies arrive asynchronously, so every step polls with waitFor.
 * Effects on the server are checked through getRequests, and otherFan posts as a second client to
 * change what the app shows next.
 */
package checkd.com.boxingscorecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;


import androidx.recyclerview.widget.RecyclerView;

import checkd.com.boxingscorecard.activities.MainActivityBsc;
import checkd.com.boxingscorecard.activities.ShareActivityBcs;

import com.jd.jdsports.AfterFirstLaunchApplication;
import com.jd.jdsports.Device;
import com.jd.jdsports.UserPath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import server.StandInServer;

/**
 * The boxing scorecard as the app's menu opens it (its "scorecard" row: presentBoxingScorecard with
 * ScorecardConfig.endpoint) against the stand-in server (its API and auth hosts) and the stand-in
 * live-update broker the server starts, which the AWS IoT SDK reaches as written (see IotBrokerStandIn).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterFirstLaunchApplication.class, qualifiers = "w400dp-h2000dp")
public class ScorecardJobsTest {
    static {
        // Set in a static initializer so it is in place before the JDK first sets up host name
        // resolution, which reads this property once. Names are then resolved from the file's
        // entries rather than DNS. A value given on the command line is kept.
        if (System.getProperty("jdk.net.hosts.file") == null) {
            System.setProperty("jdk.net.hosts.file", "src/test/resources/scorecard-hosts");
        }
    }

    private static StandInServer server;

    @BeforeClass
    public static void startStandIns() throws Exception {
        // Retries while port 18080 is still taken. Only an IllegalStateException caused by a
        // BindException is retried, once a second, and the one from attempt 61 is thrown, so there
        // are at most 62 tries over about 61 s. Any other failure is thrown at once.
        for (int attempt = 0; server == null; attempt++) {
            try {
                server = StandInServer.start(18080);
            } catch (IllegalStateException e) {
                if (!(e.getCause() instanceof BindException) || attempt > 60) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
    }

    @AfterClass
    public static void stopStandIns() throws Exception {
        server.stop();
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 60 s. The condition is checked before the deadline, so one that turns
        // true on the last poll still passes.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            // On timeout the message names what was awaited and lists every request the server
            // received, showing how far the app got.
            assertTrue(what + " within 60 s; requests: " + server.getRequests(), System.currentTimeMillis() < end);
            // Runs the tasks queued on the main looper, where Robolectric holds posted UI work, so
            // view updates from replies happen between polls.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The Shop menu's Community > Boxing Scorecard row, then the activity it starts. */
    private MainActivityBsc openScorecard() throws Exception {
        Device.start();
        return UserPath.started(UserPath.menu(server, "Community", "Boxing Scorecard"), MainActivityBsc.class);
    }

    private static View row(RecyclerView list, int position) {
        // Null until the list has a view holder bound at that position, which is why the waits
        // poll on it rather than reading the row at once.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder != null ? holder.itemView : null;
    }

    private static String text(View parent, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if
        // parent has no view with that id.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The fight card of the first night, as a tap on it in the fight-night list opens it. */
    private static RecyclerView openFirstNight(MainActivityBsc activity) throws InterruptedException {
        RecyclerView nights = activity.findViewById(R.id.recyclerView);
        waitFor("fight nights", () -> row(nights, 0) != null);
        row(nights, 0).performClick();
        // Also waits until position 3 is bound, so the rows the tests read, up to that position,
        // exist.
        waitFor("fight card", () -> activity.findViewById(R.id.fightcardRecyclerView) != null
                && row(activity.findViewById(R.id.fightcardRecyclerView), 3) != null);
        return activity.findViewById(R.id.fightcardRecyclerView);
    }

    /** Score fight on the live fight: anonymous login, then the scoring screen with its round cards. */
    private static RecyclerView openLiveFight(MainActivityBsc activity) throws InterruptedException {
        // Row 1 is the live fight, as fightCardOrdersLiveUpcomingFinished checks; its score button
        // leads through the anonymous login to the round cards.
        row(openFirstNight(activity), 1).findViewById(R.id.scoreFightBtn).performClick();
        waitFor("round cards", () -> activity.findViewById(R.id.scoringRecyclerView) != null
                && row(activity.findViewById(R.id.scoringRecyclerView), 0) != null);
        return activity.findViewById(R.id.scoringRecyclerView);
    }

    @Test
    public void fightNightsListShowsServersNights() throws Exception {
        MainActivityBsc activity = openScorecard();
        RecyclerView nights = activity.findViewById(R.id.recyclerView);
        // Waiting for row 1 rather than row 0 makes sure both nights are bound before they are
        // counted.
        waitFor("fight nights", () -> row(nights, 1) != null);

        assertEquals(2, nights.getAdapter().getItemCount());
        assertEquals("MAR 07", text(row(nights, 0), R.id.fightNightDate));
        assertEquals("Manchester Arena", text(row(nights, 1), R.id.fightNightVenue));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tabFooter).getVisibility());
    }

    @Test
    public void fightCardOrdersLiveUpcomingFinished() throws Exception {
        RecyclerView card = openFirstNight(openScorecard());

        // Four rows on this night: row 1 is the live fight with no section header, row 2 opens the
        // Upcoming section, and row 3 opens the Finished section with a KO result and fighter A
        // marked as winner.
        assertEquals(4, card.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(card, 1).findViewById(R.id.liveIcon).getVisibility());
        assertEquals(View.GONE, row(card, 1).findViewById(R.id.sectionHeaderView).getVisibility());
        assertEquals("Upcoming", text(row(card, 2), R.id.sectionHeaderTitle));
        assertEquals("Heavyweight", text(row(card, 2), R.id.weightLbl));
        assertEquals("Finished", text(row(card, 3), R.id.sectionHeaderTitle));
        assertEquals("KO", text(row(card, 3), R.id.methodLbl));
        assertEquals(View.VISIBLE, row(card, 3).findViewById(R.id.boxerAWinImg).getVisibility());
    }

    /** The live fight's scoring after anonymous login: the vote is kept, the fight moves on and other fans' votes show. */
    @Test
    public void scoringALiveFightKeepsTheVoteAndFollowsTheFight() throws Exception {
        MainActivityBsc activity = openScorecard();
        RecyclerView rounds = openLiveFight(activity);
        View content = activity.findViewById(android.R.id.content);
        // The round shown before voting, the baseline the fight clock must pass later.
        int first = shownRound(content);

        assertTrue(server.getRequests().contains("POST /scorecard-auth/prod/anonymousLogin"));
        assertEquals(12, rounds.getAdapter().getItemCount());
        View round1 = row(rounds, 0);
        assertEquals("Who won round 1?", text(round1, R.id.whoWonRoundLbl));
        // Lowering fighter B and entering scores round 1 as A 10, B 9, the "10 - 9" checked below.
        round1.findViewById(R.id.fighterBBtnDown).performClick();
        round1.findViewById(R.id.enterBtn).performClick();
        waitFor("entered round 1", () -> row(rounds, 0) != null
                && row(rounds, 0).findViewById(R.id.judgesView).getVisibility() == View.VISIBLE);

        assertEquals("10 - 9", text(row(rounds, 0), R.id.yourScoreLbl));
        assertEquals("10", text(row(rounds, 0), R.id.fighterAScoreTotalLbl));
        assertEquals("9", text(row(rounds, 0), R.id.fighterBScoreTotalLbl));
        assertTrue(server.getRequests().contains("POST /scorecard-api/prod/fights/101/vote"));
        assertEquals("100% - 0%", fansView(row(rounds, 0)));

        // the stand-in's fight clock ends the round and starts the next one
        waitFor("next round", () -> shownRound(content) > first
                && activity.findViewById(R.id.liveView).getVisibility() == View.VISIBLE);

        // another fan gives round 1 to B; the backend publishes the round's new fans' view
        String token = otherFan("/scorecard-auth/prod/anonymousLogin", "{\"deviceid\":\"other-fan\",\"platform\":\"Android\"}",
                null).get("token").getAsString();
        // A second vote for round 1 with prediction [9,10], meaning B wins it, sent with its own
        // login token. The app gets no reply to this call, so the 50% - 50% split can only reach
        // it through the update the backend publishes.
        otherFan("/scorecard-api/prod/fights/101/vote", "{\"fight_id\":101,\"round\":1,\"prediction\":[9,10]}", token);
        waitFor("fans' view 50% - 50%", () -> "50% - 50%".equals(fansView(row(rounds, 0))));
    }

    /** An upcoming fight can be scored from round 1; the vote's reply shows the round's fans' view. */
    @Test
    public void scoringAnUpcomingFightShowsTheFansView() throws Exception {
        MainActivityBsc activity = openScorecard();
        RecyclerView nights = activity.findViewById(R.id.recyclerView);
        waitFor("fight nights", () -> row(nights, 1) != null);
        // Row 1 is the second night; row 1 of its fight card holds the upcoming fight with id 201.
        row(nights, 1).performClick();
        waitFor("the night's upcoming fight", () -> activity.findViewById(R.id.fightcardRecyclerView) != null
                && row(activity.findViewById(R.id.fightcardRecyclerView), 1) != null);
        row(activity.findViewById(R.id.fightcardRecyclerView), 1).findViewById(R.id.scoreFightBtn).performClick();
        waitFor("round cards", () -> activity.findViewById(R.id.scoringRecyclerView) != null
                && row(activity.findViewById(R.id.scoringRecyclerView), 0) != null);
        RecyclerView rounds = activity.findViewById(R.id.scoringRecyclerView);

        row(rounds, 0).findViewById(R.id.fighterBBtnDown).performClick();
        row(rounds, 0).findViewById(R.id.enterBtn).performClick();
        waitFor("entered round 1", () -> row(rounds, 0) != null
                && row(rounds, 0).findViewById(R.id.judgesView).getVisibility() == View.VISIBLE);
        assertTrue(server.getRequests().contains("POST /scorecard-api/prod/fights/201/vote"));
        // Polled rather than read once, because the fans' view fills in only when the vote's reply
        // arrives.
        waitFor("fans' view 100% - 0%", () -> "100% - 0%".equals(fansView(row(rounds, 0))));
    }

    /** Another fan's request to the stand-in's scorecard API or auth host, as their app sends it. */
    private static JsonObject otherFan(String path, String json, String token) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.getAddress() + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        if (token != null) {
            http.setRequestProperty("Authorization", "Bearer " + token);
        }
        try (OutputStream out = http.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // Reads the whole body, because the \A delimiter matches only at the start of input, so
        // next() returns everything. An HTTP error status makes getInputStream throw instead.
        try (Scanner in = new Scanner(http.getInputStream(), "UTF-8")) {
            return JsonParser.parseString(in.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    private static String fansView(View round) {
        View bar = round.findViewById(R.id.scoreCardfansView);
        // Joins the two percentage labels, e.g. 100% and 0% give "100% - 0%".
        return text(bar, R.id.fighterALbl) + " - " + text(bar, R.id.fighterBLbl);
    }

    private static int shownRound(View content) {
        // Turns "Round 3 of 12" into "3" and parses it. A label in any other form is left as it
        // is, and parseInt then throws NumberFormatException.
        return Integer.parseInt(text(content, R.id.roundLbl).replaceAll("Round (\\d+) of 12", "$1"));
    }

    @Test
    public void turningToLandscapeOpensShareCard() throws Exception {
        MainActivityBsc activity = openScorecard();
        openLiveFight(activity);

        // Turning to landscape during scoring starts ShareActivityBcs. The intent is taken from
        // the shadow and the activity is built from it by hand, since Robolectric does not launch
        // started activities.
        Device.turn(true);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivityBcs.class.getName(), share.getComponent().getClassName());
        ShareActivityBcs card = Robolectric.buildActivity(ShareActivityBcs.class, share).setup().get();

        assertEquals("Hale", text(card.findViewById(android.R.id.content), R.id.shareFighterALbl));
        assertEquals(12, ((LinearLayout) card.findViewById(R.id.shareRoundsHolder)).getChildCount());
    }

    /** The share card stays open while the phone lies flat on the table. */
    @Test
    public void layingThePhoneFlatKeepsTheShareCard() throws Exception {
        MainActivityBsc activity = openScorecard();
        openLiveFight(activity);
        Device.turn(true);
        ShareActivityBcs card = Robolectric.buildActivity(ShareActivityBcs.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();

        // Turned again and then laid flat; the card must not finish on either change.
        Device.turn(true);
        Device.layFlat();
        assertFalse(card.isFinishing());
    }
}
