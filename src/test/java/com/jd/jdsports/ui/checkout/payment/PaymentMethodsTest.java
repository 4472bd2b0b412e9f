/*
 * Drives the checkout with Robolectric from a product page to the payment choice, picks each
 * payment row, and checks that with the authoriser left unset every attempt ends on
 * PaymentErrorFragment and that Try again returns to the chooser. The static helpers
 * paymentChoice, pay and followProviderPage are also used by PaymentRulesTest, and they must run
 * in that order: paymentChoice first, then pay with a row index, then followProviderPage only for
 * rows whose payment step loads a web page. Every test gets a fresh server and an empty cart in
 * @Before. @After clears the authoriser and stops the server, so neither leaks into the next test.
 */
package com.jd.jdsports.ui.checkout.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.cart2.CartManager;

import com.jd.ifa.R;
import com.jd.jdsports.AfterFirstLaunchApplication;
import com.jd.jdsports.StandIn;
import com.jd.jdsports.WebPage;
import com.jd.jdsports.ui.MainActivity;
import com.jd.jdsports.ui.checkout.CheckoutActivity;
import com.jd.jdsports.ui.checkout.basket.BasketFragment;
import com.jd.jdsports.ui.productdetail.activity.ProductDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.PaymentProvider;
import server.PaymentRoutes;
import server.StandInServer;

/**
 * Each payment method on the checkout's list, from the app's start (a size added on a product
 * page, the start screen's basket, checkout as a guest or signed in, a delivery address and
 * method, billing's continue), against the stand-in, whose provider declines every payment: each
 * ends on the payment error screen, whose Try again brings back the payment choice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterFirstLaunchApplication.class)
public class PaymentMethodsTest {
    // the payment list's rows: card, PayPal, Klarna, Afterpay, Google Pay (gift cards alone when they cover the cart)
    private static final int CARD = 0;
    /**
     * Each constant is a position in the chooser's RecyclerView children, which pay() clicks by
     * index, so a change in the list order moves every test.
     */
    private static final int PAYPAL = 1;
    private static final int KLARNA = 2;
    private static final int AFTERPAY = 3;
    private static final int GOOGLE_PAY = 4;

    private StandInServer server;

    @Before
    public void startServer() throws InterruptedException {
        server = StandIn.start();
        // CartManager is a process-wide singleton, so a basket left by an earlier test would break
        // paymentChoice's wait for exactly one line.
        CartManager.getInstance().clearCart();
    }

    @After
    public void stopServer() {
        // The authoriser is set statically on PaymentProvider, and PaymentRulesTest installs
        // paying ones, so it is reset before the server goes.
        PaymentProvider.setAuthoriser(null);
        server.stop();
    }

    @Test
    public void declinedCardRetriedThenBackLeavesTheErrorScreen() throws Exception {
        // The order count is taken first so the final assertion proves that neither declined
        // attempt stored an order for the "standinuk" store.
        int orders = PaymentRoutes.orders("standinuk").size();
        CheckoutActivity activity = paymentChoice(server, false, false);
        pay(server, activity, CARD);
        followProviderPage(server, activity, "Pay");
        declinedThenTryAgain(activity);

        // the choice again pays again; back on its error screen leaves it for the basket
        pay(server, activity, CARD);
        followProviderPage(server, activity, "Pay");
        // The decline comes back from the server asynchronously, so the test polls for the error
        // fragment rather than asserting at once.
        StandIn.waitFor(server, "payment error screen", () -> shown(activity) instanceof PaymentErrorFragment);
        activity.getOnBackPressedDispatcher().onBackPressed();
        // The back press only queues the fragment change; idling the main looper runs it before
        // the next assertion reads the frame.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof BasketFragment);
        assertEquals(orders, PaymentRoutes.orders("standinuk").size());
    }

    @Test
    public void declinedPayPal() throws Exception {
        CheckoutActivity activity = paymentChoice(server, false, false);
        pay(server, activity, PAYPAL);
        followProviderPage(server, activity, "Pay");
        declinedThenTryAgain(activity);
    }

    @Test
    public void declinedKlarnaOnItsPageWithTheCartsToken() throws Exception {
        CheckoutActivity activity = paymentChoice(server, false, false);
        pay(server, activity, KLARNA);
        String page = followProviderPage(server, activity, "Place order");
        // The address must begin with a client token built from the cart id, so a cart id of "abc"
        // gives clientToken=klarna-abc. startsWith is used because more query parameters follow
        // the trailing '&'.
        assertTrue(page, page.startsWith(server.getAddress() + "/provider/klarna?clientToken=klarna-" + CartManager.getInstance().getCartId()
                + "&paymentMethodCategory=pay_later&"));
        declinedThenTryAgain(activity);
    }

    @Test
    public void declinedAfterpayOnItsPage() throws Exception {
        CheckoutActivity activity = paymentChoice(server, false, false);
        pay(server, activity, AFTERPAY);
        String page = followProviderPage(server, activity, "Pay");
        // The whole address is compared here, and the token comes from the cart's order token.
        assertEquals(server.getAddress() + "/provider/afterpay?token=" + CartManager.getInstance().getOrderToken(), page);
        declinedThenTryAgain(activity);
    }

    @Test
    public void declinedGooglePay() throws Exception {
        CheckoutActivity activity = paymentChoice(server, false, false);
        pay(server, activity, GOOGLE_PAY);
        // This row goes to the error screen without any provider page, so followProviderPage is
        // not called.
        declinedThenTryAgain(activity);
    }

    @Test
    public void declinedGiftCardPayment() throws Exception {
        // When the gift card covers the cart the chooser holds a single row, so index 0 here is
        // the gift card payment, not CARD.
        CheckoutActivity activity = paymentChoice(server, false, true);
        RecyclerView types = activity.findViewById(R.id.payment_chooser_recycler_view);
        assertEquals(1, types.getAdapter().getItemCount());
        pay(server, activity, 0);
        declinedThenTryAgain(activity);
        // Checking the request log shows that the decline came from the gift card payment route.
        assertTrue(server.getRequests().stream().anyMatch(r -> r.contains("/giftCardPayments")));
    }

    @Test
    public void declinedStoredCardOfSignedInCustomer() throws Exception {
        CheckoutActivity activity = paymentChoice(server, true, false);
        pay(server, activity, CARD);
        RecyclerView cards = activity.findViewById(R.id.payment_stored_cards);
        // The stored-cards list is filled from the server, so the test waits for its two rows
        // before clicking the second one.
        StandIn.waitFor(server, "stored cards", () -> cards.getChildCount() == 2);
        cards.getChildAt(1).performClick();
        followProviderPage(server, activity, "Pay");
        declinedThenTryAgain(activity);
        // This confirms the saved-card route was used, rather than the new-card page that looks
        // the same.
        assertTrue(server.getRequests().stream().anyMatch(r -> r.contains("/hostedSavedCardPayments")));
    }

    /**
     * From the app's start to the payment choice: a £120 size added on a product page, the start
     * screen's toolbar basket (with a £500 gift card applied when asked), its checkout signed in as
     * the seeded customer or as a guest, a Manchester address with nominated-day delivery, billing's
     * continue.
     */
    static CheckoutActivity paymentChoice(StandInServer server, boolean signIn, boolean giftCard) throws Exception {
        // The sku extra selects the product that ProductDetailActivity loads.
        Intent page = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("sku", "16069788");
        ProductDetailActivity product = Robolectric.buildActivity(ProductDetailActivity.class, page).setup().get();
        StandIn.waitFor(server, "product", () -> product.findViewById(R.id.product_detail_content).getVisibility() == View.VISIBLE);
        // The basket button opens a size dialog, and the next line clicks its second chip.
        product.findViewById(R.id.product_detail_basket_button).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.chip_cloud)).getChildAt(1).performClick();
        // An exact count of 1 relies on the cart that @Before emptied.
        StandIn.waitFor(server, "basket line", () -> CartManager.getInstance().getCount() == 1);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The idle lets the shop selection inflate the toolbar menu before the basket item is
        // looked up.
        main.selectMenuItem(R.id.menu_shop);
        shadowOf(Looper.getMainLooper()).idle();
        MenuItem basket = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_basket);
        basket.getActionView().performClick();
        // Robolectric records the started intent without launching it, so CheckoutActivity is
        // built by hand from getNextStartedActivity.
        CheckoutActivity activity = Robolectric.buildActivity(CheckoutActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        if (giftCard) {
            ((TextView) activity.findViewById(R.id.basket_gift_card_number)).setText("6338390000000000002");
            ((TextView) activity.findViewById(R.id.basket_gift_card_pin)).setText("5678");
            activity.findViewById(R.id.basket_gift_card_apply).performClick();
            TextView balance = activity.findViewById(R.id.basket_balance_to_pay);
            // A balance to pay of £0.00 shows the gift card now covers the whole basket, which
            // later leaves only the gift card row in the chooser.
            StandIn.waitFor(server, "gift card applied", () -> balance.getText().toString().equals("£0.00"));
        }
        View checkout = activity.findViewById(R.id.basket_checkout_button);
        // The checkout button stays disabled until the basket has loaded from the server.
        StandIn.waitFor(server, "checkout enabled", checkout::isEnabled);
        checkout.performClick();
        StandIn.waitFor(server, "sign in or guest", () -> activity.findViewById(R.id.login_sign_in_button) != null);
        if (signIn) {
            ((TextView) activity.findViewById(R.id.login_email)).setText("jane.smith@example.com");
            ((TextView) activity.findViewById(R.id.login_password)).setText("Password1");
            activity.findViewById(R.id.login_sign_in_button).performClick();
        } else {
            activity.findViewById(R.id.login_guest_checkout_button).performClick();
        }
        // Both the sign-in and the guest path lead to the delivery address view, so one wait
        // serves both branches.
        StandIn.waitFor(server, "checkout stage", () -> activity.findViewById(R.id.delivery_address_view) != null);

        View form = activity.findViewById(R.id.delivery_address_view);
        ((TextView) form.findViewById(R.id.address_input_first_name)).setText("Jane");
        ((TextView) form.findViewById(R.id.address_input_last_name)).setText("Smith");
        ((TextView) form.findViewById(R.id.address_input_address_1)).setText("1 Market Street");
        ((TextView) form.findViewById(R.id.address_input_town)).setText("Manchester");
        ((TextView) form.findViewById(R.id.address_input_postcode)).setText("M1 1AE");
        form.findViewById(R.id.address_continue_button).performClick();
        ListView options = activity.findViewById(R.id.delivery_options_list);
        // Three options must be bound before position 1 is clicked, or getChildAt(1) could be
        // null.
        StandIn.waitFor(server, "delivery options", () -> options.getAdapter() != null && options.getAdapter().getCount() == 3);
        options.performItemClick(options.getChildAt(1), 1, 0);
        // Waiting for the cart's deliveryMethodID to read "nom-gb" proves the click reached the
        // server-backed cart, not just the list.
        StandIn.waitFor(server, "nominated day", () -> "nom-gb".equals(CartManager.getInstance().getDeliveryJson().optString("deliveryMethodID")));

        activity.findViewById(R.id.billing_address_view).findViewById(R.id.large_address_continue_button).performClick();
        RecyclerView types = activity.findViewById(R.id.payment_chooser_recycler_view);
        // The wait holds until every adapter item has a child view, so pay() can index rows by
        // position.
        StandIn.waitFor(server, "payment choice", () -> types.isShown() && types.getChildCount() == types.getAdapter().getItemCount());
        return activity;
    }

    /** Chooses the list's row and continues to the payment step. */
    static void pay(StandInServer server, CheckoutActivity activity, int row) throws Exception {
        RecyclerView types = activity.findViewById(R.id.payment_chooser_recycler_view);
        // getChildCount() > row ensures the requested row has been laid out before its checkbox is
        // clicked.
        StandIn.waitFor(server, "payment choice", () -> types.isShown() && types.getChildCount() > row);
        types.getChildAt(row).findViewById(R.id.payment_type_checkbox).performClick();
        activity.findViewById(R.id.payment_chooser_continue_button).performClick();
        // The continue click only queues the payment fragment; idling runs the transaction so
        // later lookups find it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pays on the provider's page the payment step loads, through the phone's web view (WebPage):
     * taps its pay button (with that text); the provider's redirect goes to the app's WebViewClient.
     * Gives the page's address.
     */
    static String followProviderPage(StandInServer server, CheckoutActivity activity, String button) throws Exception {
        // The page loads asynchronously, so the wait needs both the web view and the button text
        // before tapping.
        StandIn.waitFor(server, "provider page", () -> activity.findViewById(R.id.payment_web_view) != null
                && WebPage.of(activity.findViewById(R.id.payment_web_view)).has(button));
        WebView webView = activity.findViewById(R.id.payment_web_view);
        assertTrue(webView.isShown());
        WebPage.of(webView).tap(button);
        // The shadow's last loaded URL is the provider page address, which the Klarna and Afterpay
        // tests check.
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** The payment error screen says the payment was not taken; Try again brings back the payment choice. */
    private void declinedThenTryAgain(CheckoutActivity activity) throws Exception {
        StandIn.waitFor(server, "payment error screen", () -> shown(activity) instanceof PaymentErrorFragment);
        // Comparing with the string resource keeps the check independent of the wording.
        assertEquals(activity.getString(R.string.payment_error_message),
                ((TextView) activity.findViewById(R.id.payment_error_message)).getText().toString());
        activity.findViewById(R.id.payment_error_retry_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Try again puts BasketFragment back in the frame, and the chooser shown inside it is the
        // payment choice.
        assertTrue(shown(activity) instanceof BasketFragment);
        assertTrue(activity.findViewById(R.id.payment_chooser_recycler_view).isShown());
        // the checkout stage comes back in place of the basket, not over it
        assertFalse(activity.findViewById(R.id.basket_checkout_button).isShown());
    }

    /**
     * Returns the fragment in the checkout frame, or null when none is attached.
     */
    static Fragment shown(CheckoutActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.checkout_content_frame);
    }
}
