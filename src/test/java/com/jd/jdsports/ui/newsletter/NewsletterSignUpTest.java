package com.jd.jdsports.ui.newsletter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jd.ifa.R;
import com.jd.jdsports.AfterFirstLaunchApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import app.config.AppEnvironment;
import server.StandInServer;

/**
 * The newsletter sign-up as the menu starts it: an empty or malformed address is refused on the
 * screen, a good one is signed up on the stand-in server, and signing up again is refused there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterFirstLaunchApplication.class)
public class NewsletterSignUpTest {
    private StandInServer server;

    @Before
    public void startServer() throws InterruptedException {
        // the port the app's settings name; other test runs on this machine may hold it a while
        long end = System.currentTimeMillis() + 120000;
        while (server == null) {
            try {
                server = StandInServer.start(Uri.parse(AppEnvironment.getInstance().getBaseUrl()).getPort());
            } catch (IllegalStateException busy) {
                if (System.currentTimeMillis() > end) {
                    throw busy;
                }
                Thread.sleep(500);
            }
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue(what + "; requests: " + server.getRequests(), System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void emailIsCheckedThenSignedUpOnce() throws InterruptedException {
        // as DeepLinkNavigator.openNewsletter builds it from the menu
        NewsletterActivity activity = Robolectric.buildActivity(NewsletterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewsletterActivity.class)).setup().get();
        EditText email = activity.findViewById(R.id.newsletter_email);
        View button = activity.findViewById(R.id.newsletter_sign_up_button);
        TextView result = activity.findViewById(R.id.newsletter_result);

        email.setText("   ");
        button.performClick();
        assertEquals(activity.getString(R.string.dialog_customer_login_no_email_provided_message), email.getError().toString());
        email.setText("someone@");
        button.performClick();
        assertEquals(activity.getString(R.string.dialog_customer_details_invalid_email_message), email.getError().toString());
        assertTrue(server.getRequests().isEmpty());

        email.setText(" fan@example.com ");
        button.performClick();
        waitFor("sign-up reply", () -> result.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.newsletter_success), result.getText().toString());
        assertTrue(server.getRequests().get(0).startsWith("POST /stores/standinuk/customers/newsletter?channel="));

        button.performClick();
        waitFor("second reply", () -> server.getRequests().size() == 2 && result.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.newsletter_error), result.getText().toString());
    }
}
