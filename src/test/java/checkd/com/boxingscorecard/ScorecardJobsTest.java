package checkd.com.boxingscorecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import checkd.com.boxingscorecard.activities.MainActivityBsc;
import checkd.com.boxingscorecard.activities.ShareActivityBcs;

import com.jd.jdsports.AfterFirstLaunchApplication;
import com.jd.jdsports.Device;
import com.jd.jdsports.ScorecardConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.BindException;
import java.util.function.BooleanSupplier;

import server.IotBrokerStandIn;
import server.StandInServer;

/**
 * The boxing scorecard as the menu opens it (CheckdBoxingScorecard.presentBoxingScorecard with
 * ScorecardConfig.endpoint) against the stand-in server (its API and auth hosts) and the stand-in
 * live-update broker, which the AWS IoT SDK reaches as written (see IotBrokerStandIn).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterFirstLaunchApplication.class, qualifiers = "w400dp-h2000dp")
public class ScorecardJobsTest {
    static {
        if (System.getProperty("jdk.net.hosts.file") == null) {
            System.setProperty("jdk.net.hosts.file", "src/test/resources/scorecard-hosts");
        }
    }

    private static StandInServer server;
    private static IotBrokerStandIn broker;

    @BeforeClass
    public static void startStandIns() throws Exception {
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
        broker = new IotBrokerStandIn();
        broker.start();
    }

    @AfterClass
    public static void stopStandIns() throws Exception {
        server.stop();
        broker.stop();
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue(what + " within 60 s; requests: " + server.getRequests(), System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The menu's way in: presentBoxingScorecard from a host activity, then the activity it starts. */
    private static MainActivityBsc openScorecard() throws Exception {
        Device.start();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CheckdBoxingScorecard.INSTANCE.presentBoxingScorecard(host, ScorecardConfig.endpoint);
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivityBsc.class, started).setup().get();
    }

    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder != null ? holder.itemView : null;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The fight card of the first night, as a tap on it in the fight-night list opens it. */
    private static RecyclerView openFirstNight(MainActivityBsc activity) throws InterruptedException {
        RecyclerView nights = activity.findViewById(R.id.recyclerView);
        waitFor("fight nights", () -> row(nights, 0) != null);
        row(nights, 0).performClick();
        waitFor("fight card", () -> activity.findViewById(R.id.fightcardRecyclerView) != null
                && row(activity.findViewById(R.id.fightcardRecyclerView), 3) != null);
        return activity.findViewById(R.id.fightcardRecyclerView);
    }

    /** Score fight on the live fight: anonymous login, then the scoring screen with its round cards. */
    private static RecyclerView openLiveFight(MainActivityBsc activity) throws InterruptedException {
        row(openFirstNight(activity), 1).findViewById(R.id.scoreFightBtn).performClick();
        waitFor("round cards", () -> activity.findViewById(R.id.scoringRecyclerView) != null
                && row(activity.findViewById(R.id.scoringRecyclerView), 0) != null);
        return activity.findViewById(R.id.scoringRecyclerView);
    }

    @Test
    public void fightNightsListShowsServersNights() throws Exception {
        MainActivityBsc activity = openScorecard();
        RecyclerView nights = activity.findViewById(R.id.recyclerView);
        waitFor("fight nights", () -> row(nights, 1) != null);

        assertEquals(2, nights.getAdapter().getItemCount());
        assertEquals("MAR 07", text(row(nights, 0), R.id.fightNightDate));
        assertEquals("Manchester Arena", text(row(nights, 1), R.id.fightNightVenue));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tabFooter).getVisibility());
    }

    @Test
    public void fightCardOrdersLiveUpcomingFinished() throws Exception {
        RecyclerView card = openFirstNight(openScorecard());

        assertEquals(4, card.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(card, 1).findViewById(R.id.liveIcon).getVisibility());
        assertEquals(View.GONE, row(card, 1).findViewById(R.id.sectionHeaderView).getVisibility());
        assertEquals("Upcoming", text(row(card, 2), R.id.sectionHeaderTitle));
        assertEquals("Heavyweight", text(row(card, 2), R.id.weightLbl));
        assertEquals("Finished", text(row(card, 3), R.id.sectionHeaderTitle));
        assertEquals("KO", text(row(card, 3), R.id.methodLbl));
        assertEquals(View.VISIBLE, row(card, 3).findViewById(R.id.boxerAWinImg).getVisibility());
    }

    @Test
    public void scoringAfterAnonymousLoginKeepsTheVote() throws Exception {
        MainActivityBsc activity = openScorecard();
        RecyclerView rounds = openLiveFight(activity);

        assertTrue(server.getRequests().contains("POST /scorecard-auth/prod/anonymousLogin"));
        assertEquals(12, rounds.getAdapter().getItemCount());
        View round1 = row(rounds, 0);
        assertEquals("Who won round 1?", text(round1, R.id.whoWonRoundLbl));
        round1.findViewById(R.id.fighterBBtnDown).performClick();
        round1.findViewById(R.id.enterBtn).performClick();
        waitFor("entered round 1", () -> row(rounds, 0) != null
                && row(rounds, 0).findViewById(R.id.judgesView).getVisibility() == View.VISIBLE);

        assertEquals("10 - 9", text(row(rounds, 0), R.id.yourScoreLbl));
        assertEquals("10", text(row(rounds, 0), R.id.fighterAScoreTotalLbl));
        assertEquals("9", text(row(rounds, 0), R.id.fighterBScoreTotalLbl));
        assertTrue(server.getRequests().contains("POST /scorecard-api/prod/fights/101/vote"));
    }

    @Test
    public void liveUpdateFromBrokerReachesScoringScreen() throws Exception {
        MainActivityBsc activity = openScorecard();
        openLiveFight(activity);
        waitFor("subscription to /prod/fights/101", () -> broker.getSubscriptions().contains("/prod/fights/101"));

        broker.publish("/prod/fights/101", "{\"type\":\"round_started\",\"data\":{\"round\":4}}");
        waitFor("round 4 shown", () -> "Round 4 of 12".equals(text(activity.findViewById(android.R.id.content), R.id.roundLbl)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.liveView).getVisibility());
    }

    @Test
    public void turningToLandscapeOpensShareCard() throws Exception {
        MainActivityBsc activity = openScorecard();
        openLiveFight(activity);

        Device.turn(true);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivityBcs.class.getName(), share.getComponent().getClassName());
        ShareActivityBcs card = Robolectric.buildActivity(ShareActivityBcs.class, share).setup().get();

        assertEquals("Hale", text(card.findViewById(android.R.id.content), R.id.shareFighterALbl));
        assertEquals(12, ((LinearLayout) card.findViewById(R.id.shareRoundsHolder)).getChildCount());
    }
}
