/*
 * Drives the gift card screen from the Shop menu through several checks: the balance check with
 * its empty-field and unknown-card errors, the expiry line, the e-gift card form into the basket,
 * and the form's date and time dialogs across a rotation. The rotation test keeps an
 * ActivityController, so configurationChange can recreate the activity, and it fetches views and
 * dialog fragments again through screen.get() after each turn. The dialogs are found as child
 * fragments of the fragment in gift_card_content, by the tags "date" and "time". Cart contents are
 * read straight from the server's cart endpoint.
 */
package com.jd.jdsports.ui.giftcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.jd.ifa.R;
import com.jd.jdsports.UserPath;
import com.jd.jdsports.AfterFirstLaunchApplication;
import com.jd.jdsports.StandIn;
import com.jd.jdsports.ui.MainActivity;
import com.jd.jdsports.ui.giftcards.activity.GiftCardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


import app.config.AppEnvironment;
import app.config.ConfigApi;
import app.config.ConfigManager;
import server.StandInServer;

/**
 * On the stand-in server: the gift card screen as the menu's balancechecker/buygiftcard
 * route starts it; the balance check and buying an e-gift card into the basket.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterFirstLaunchApplication.class)
public class GiftCardJobsTest {
    private StandInServer server;

    @Before
    public void startServer() {
        // The server binds the port of AppEnvironment's base URL, which is where the app sends its
        // requests.
        server = StandInServer.start(Uri.parse(AppEnvironment.getInstance().getBaseUrl()).getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The Shop menu's gift card row. */
    private GiftCardActivity start() throws InterruptedException {
        return UserPath.started(UserPath.menu(server, "Gift Cards", "Check a Balance"), GiftCardActivity.class);
    }

    @Test
    public void balanceCheckNeedsBothFieldsShowsBalanceAndReportsUnknownCard() throws InterruptedException {
        GiftCardActivity activity = start();
        TextView error = activity.findViewById(R.id.gift_card_error);

        // With both fields empty the card-number message is the one shown, and it appears
        // synchronously with no server call.
        activity.findViewById(R.id.gift_card_check_button).performClick();
        assertEquals("Please enter your card number", error.getText().toString());

        ((EditText) activity.findViewById(R.id.gift_card_number)).setText("6338390000000000001");
        ((EditText) activity.findViewById(R.id.gift_card_pin)).setText("1234");
        activity.findViewById(R.id.gift_card_check_button).performClick();
        TextView balance = activity.findViewById(R.id.gift_card_balance);
        StandIn.waitFor(server, "balance", () -> balance.getText().length() > 0);
        assertEquals("Balance: £25.00", balance.getText().toString());
        assertEquals("Gift card", ((TextView) activity.findViewById(R.id.gift_card_type)).getText().toString());

        ((EditText) activity.findViewById(R.id.gift_card_number)).setText("6338390000000000099");
        activity.findViewById(R.id.gift_card_check_button).performClick();
        // The wait matches part of the text first, then the full message is compared, since the
        // error arrives from the server.
        StandIn.waitFor(server, "not found", () -> error.getText().toString().contains("not found"));
        assertEquals("Gift card 6338390000000000099 not found.", error.getText().toString());
    }

    @Test
    public void eGiftCardFormChecksFieldsThenPutsPersonalisedCardInBasket() throws InterruptedException {
        GiftCardActivity activity = start();
        // The buy form depends on the gift card configuration, so the test waits for it to load
        // before opening the form.
        StandIn.waitFor(server, "gift card configuration", () -> ConfigManager.getInstance(ConfigApi.getInstance()).getGiftCardConfig() != null);
        activity.findViewById(R.id.gift_card_buy_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Submitting the empty form must set errors on both required fields, recipient and email.
        activity.findViewById(R.id.gift_card_add_button).performClick();
        assertNotNull(((EditText) activity.findViewById(R.id.gift_card_recipient)).getError());
        assertNotNull(((EditText) activity.findViewById(R.id.gift_card_email)).getError());

        ((EditText) activity.findViewById(R.id.gift_card_recipient)).setText("Alex");
        ((EditText) activity.findViewById(R.id.gift_card_email)).setText("alex@example.com");
        ((EditText) activity.findViewById(R.id.gift_card_sender)).setText("Sam");
        ((EditText) activity.findViewById(R.id.gift_card_email_message)).setText("Happy birthday");
        activity.findViewById(R.id.gift_card_add_button).performClick();

        // The toast is the only sign on screen that the card was added, so the wait polls the
        // latest toast text.
        StandIn.waitFor(server, "added to basket", () -> "Your e-gift card has been added to your basket".equals(ShadowToast.getTextOfLatestToast()));
        String cartId = app.cart2.CartManager.getInstance().getCartId();
        assertNotNull(cartId);
        // the server's cart holds the card with its personalisation
        String cart = new java.util.Scanner(openCart(cartId), "UTF-8").useDelimiter("\\A").next();
        assertTrue(cart, cart.contains("\"SKU\":\"100002\"") && cart.contains("\"sendTo\":\"Alex\"")
                && cart.contains("\"deliveryType\":\"EMAIL\""));
    }

    /** The phone turns while the form's date or time dialog shows; the date then tapped and the time's OK (with the time it opened with) still answer the form. */
    @Test
    public void dateAndTimeDialogsAnswerTheFormAfterThePhoneTurns() throws InterruptedException {
        // The activity is built from the next started intent, not through UserPath.started, so the
        // controller can turn the screen.
        MainActivity main = UserPath.menu(server, "Gift Cards", "Check a Balance");
        ActivityController<GiftCardActivity> screen = Robolectric.buildActivity(GiftCardActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        StandIn.waitFor(server, "gift card configuration", () -> ConfigManager.getInstance(ConfigApi.getInstance()).getGiftCardConfig() != null);
        screen.get().findViewById(R.id.gift_card_buy_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        screen.get().findViewById(R.id.gift_card_date).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The turn happens while the date dialog is open, which is the case under test.
        turn(screen, Configuration.ORIENTATION_LANDSCAPE);
        TextView date = screen.get().findViewById(R.id.gift_card_date);
        String shown = date.getText().toString();
        // The dialog is looked up again after the turn because the activity's fragments may have
        // been recreated.
        Dialog dialog = ((DialogFragment) dialogs(screen).findFragmentByTag("date")).getDialog();
        CalendarView calendar = dialog.findViewById(R.id.gift_card_calendar);
        // a finger's tap on the calendar's middle day
        Rect place = new Rect();
        calendar.getGlobalVisibleRect(place);
        // Touches are sent to the dialog's decor view so they reach the calendar along the normal
        // dispatch path, not through a direct method call.
        View window = dialog.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events share the same down time and land on the centre of the calendar's
            // visible rectangle, which makes them one tap.
            MotionEvent touch = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, place.exactCenterX(), place.exactCenterY(), 0);
            window.dispatchTouchEvent(touch);
            touch.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // A changed date field shows the tap reached the form after the turn.
        assertNotEquals(shown, date.getText().toString());

        String time = ((TextView) screen.get().findViewById(R.id.gift_card_time)).getText().toString();
        screen.get().findViewById(R.id.gift_card_time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This time the turn happens with the time dialog open, and its OK is pressed afterwards.
        turn(screen, Configuration.ORIENTATION_PORTRAIT);
        ((DialogFragment) dialogs(screen).findFragmentByTag("time")).getDialog()
                .findViewById(R.id.gift_card_time_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tag is gone once the dialog has been dismissed.
        assertNull(dialogs(screen).findFragmentByTag("time"));
        // the dialog kept the time it opened with, not midnight
        assertEquals(time, ((TextView) screen.get().findViewById(R.id.gift_card_time)).getText().toString());
    }

    private static void turn(ActivityController<GiftCardActivity> screen, int orientation) {
        // The current configuration is copied and only its orientation changed, so every other
        // setting stays the same across the change.
        Configuration turned = new Configuration(screen.get().getResources().getConfiguration());
        turned.orientation = orientation;
        screen.configurationChange(turned);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The form's dialogs (its child fragments). */
    private static FragmentManager dialogs(ActivityController<GiftCardActivity> screen) {
        // The dialogs are children of the fragment in gift_card_content, not of the activity's
        // fragment manager.
        return screen.get().getSupportFragmentManager().findFragmentById(R.id.gift_card_content).getChildFragmentManager();
    }

    private java.io.InputStream openCart(String cartId) {
        try {
            // The channel parameter carries AppEnvironment's app id, and an IOException becomes an
            // AssertionError.
            return new java.net.URL(server.getAddress() + "/stores/standinuk/carts/" + cartId
                    + "?channel=" + AppEnvironment.getInstance().getAppId()).openStream();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void balanceShowsTheCardsExpiryDate() throws InterruptedException {
        GiftCardActivity activity = start();
        TextView expiry = activity.findViewById(R.id.gift_card_expiry);
        ((EditText) activity.findViewById(R.id.gift_card_number)).setText("6338390000000000001");
        ((EditText) activity.findViewById(R.id.gift_card_pin)).setText("1234");
        activity.findViewById(R.id.gift_card_check_button).performClick();
        // The balance text is awaited because the expiry line is filled by the same response.
        StandIn.waitFor(server, "balance", () -> ((TextView) activity.findViewById(R.id.gift_card_balance)).getText().length() > 0);
        assertEquals("Expires: 31/12/2030", expiry.getText().toString());

        // an expired card shows the date it ran out
        ((EditText) activity.findViewById(R.id.gift_card_number)).setText("6338390000000000003");
        ((EditText) activity.findViewById(R.id.gift_card_pin)).setText("0000");
        activity.findViewById(R.id.gift_card_check_button).performClick();
        // The expiry already holds the previous card's date, so this wait can pass before the new
        // response arrives; the equality check that follows is what compares the dates.
        StandIn.waitFor(server, "expired card", () -> expiry.getText().length() > 0);
        assertEquals("Expires: 31/01/2020", expiry.getText().toString());
    }
}
