package com.jd.jdsports.ui.giftcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.jd.ifa.R;
import com.jd.jdsports.UserPath;
import com.jd.jdsports.AfterFirstLaunchApplication;
import com.jd.jdsports.StandIn;
import com.jd.jdsports.ui.giftcards.activity.GiftCardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        StandIn.waitFor(server, "not found", () -> error.getText().toString().contains("not found"));
        assertEquals("Gift card 6338390000000000099 not found.", error.getText().toString());
    }

    @Test
    public void eGiftCardFormChecksFieldsThenPutsPersonalisedCardInBasket() throws InterruptedException {
        GiftCardActivity activity = start();
        StandIn.waitFor(server, "gift card configuration", () -> ConfigManager.getInstance(ConfigApi.getInstance()).getGiftCardConfig() != null);
        activity.findViewById(R.id.gift_card_buy_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.gift_card_add_button).performClick();
        assertNotNull(((EditText) activity.findViewById(R.id.gift_card_recipient)).getError());
        assertNotNull(((EditText) activity.findViewById(R.id.gift_card_email)).getError());

        ((EditText) activity.findViewById(R.id.gift_card_recipient)).setText("Alex");
        ((EditText) activity.findViewById(R.id.gift_card_email)).setText("alex@example.com");
        ((EditText) activity.findViewById(R.id.gift_card_sender)).setText("Sam");
        ((EditText) activity.findViewById(R.id.gift_card_email_message)).setText("Happy birthday");
        activity.findViewById(R.id.gift_card_add_button).performClick();

        StandIn.waitFor(server, "added to basket", () -> "Your e-gift card has been added to your basket".equals(ShadowToast.getTextOfLatestToast()));
        String cartId = app.cart2.CartManager.getInstance().getCartId();
        assertNotNull(cartId);
        // the server's cart holds the card with its personalisation
        String cart = new java.util.Scanner(openCart(cartId), "UTF-8").useDelimiter("\\A").next();
        assertTrue(cart, cart.contains("\"SKU\":\"100002\"") && cart.contains("\"sendTo\":\"Alex\"")
                && cart.contains("\"deliveryType\":\"EMAIL\""));
    }

    private java.io.InputStream openCart(String cartId) {
        try {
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
        StandIn.waitFor(server, "balance", () -> ((TextView) activity.findViewById(R.id.gift_card_balance)).getText().length() > 0);
        assertEquals("Expires: 31/12/2030", expiry.getText().toString());

        // an expired card shows the date it ran out
        ((EditText) activity.findViewById(R.id.gift_card_number)).setText("6338390000000000003");
        ((EditText) activity.findViewById(R.id.gift_card_pin)).setText("0000");
        activity.findViewById(R.id.gift_card_check_button).performClick();
        StandIn.waitFor(server, "expired card", () -> expiry.getText().length() > 0);
        assertEquals("Expires: 31/01/2020", expiry.getText().toString());
    }
}
