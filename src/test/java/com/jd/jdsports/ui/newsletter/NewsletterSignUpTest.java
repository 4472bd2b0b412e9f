/*
 * Takes the newsletter screen through its email checks and its two sign-up outcomes against a
 * StandInServer that is started before each test and stopped after it. Each test opens the screen
 * through the menu. It types into the email field, clicks the button, and compares the field's
 * error or the result text with string resources. It waits on the result view or on the request
 * log before reading anything a reply sets.
 */
package com.jd.jdsports.ui.newsletter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jd.ifa.R;
import com.jd.jdsports.UserPath;
import com.jd.jdsports.AfterFirstLaunchApplication;
import com.jd.jdsports.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


import server.StandInServer;

/**
 * The newsletter sign-up as the menu starts it: an empty or malformed address is refused on the
 * screen, a good one is signed up on the stand-in server, and signing up again is refused there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterFirstLaunchApplication.class)
public class NewsletterSignUpTest {
    /**
     * Set in startServer before every test and stopped in stopServer after it; both tests read its
     * request log or cut it off.
     */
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
    public void emailIsCheckedThenSignedUpOnce() throws InterruptedException {
        NewsletterActivity activity = UserPath.started(UserPath.menu(server, "Help and Services", "Join the Newsletter"),
                NewsletterActivity.class);
        // Requests already sent while the screen opened. Later checks count from this baseline: if
        // 3 came before, the sign-up must be request index 3, and the second reply means a size of
        // 5.
        int before = server.getRequests().size();
        EditText email = activity.findViewById(R.id.newsletter_email);
        View button = activity.findViewById(R.id.newsletter_sign_up_button);
        TextView result = activity.findViewById(R.id.newsletter_result);

        // Spaces only count as an empty address, so the expected error is the no-email message,
        // not the malformed one.
        email.setText("   ");
        button.performClick();
        assertEquals(activity.getString(R.string.dialog_customer_login_no_email_provided_message), email.getError().toString());
        email.setText("someone@");
        button.performClick();
        assertEquals(activity.getString(R.string.dialog_customer_details_invalid_email_message), email.getError().toString());
        // Both refusals are made on the device, so the request count is still the baseline.
        assertEquals(before, server.getRequests().size());

        // Spaces around a well-formed address do not stop the sign-up.
        email.setText(" fan@example.com ");
        button.performClick();
        StandIn.waitFor(server, "sign-up reply", () -> result.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.newsletter_success), result.getText().toString());
        // get(before) is the first request after the baseline, so the sign-up POST must be the
        // first thing the click sends.
        assertTrue(server.getRequests().get(before).startsWith("POST /stores/standinuk/customers/newsletter?channel="));

        button.performClick();
        // The result is still visible from the first reply, so visibility alone can't show that
        // the second reply came back; the wait also needs two requests past the baseline.
        StandIn.waitFor(server, "second reply", () -> server.getRequests().size() == before + 2 && result.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.newsletter_error), result.getText().toString());
    }

    @Test
    public void signUpWithoutConnectionShowsError() throws InterruptedException {
        NewsletterActivity activity = UserPath.started(UserPath.menu(server, "Help and Services", "Join the Newsletter"),
                NewsletterActivity.class);
        TextView result = activity.findViewById(R.id.newsletter_result);
        // With the server stopped before the click, the request cannot connect, and the screen
        // must still show a result: the error text.
        server.stop();
        ((EditText) activity.findViewById(R.id.newsletter_email)).setText("fan@example.com");
        activity.findViewById(R.id.newsletter_sign_up_button).performClick();
        StandIn.waitFor(server, "sign-up reply", () -> result.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.newsletter_error), result.getText().toString());
    }
}
