/*
 * Checks payments that succeed, and a stock clash, by installing an authoriser on PaymentProvider
 * that decides per method and then reusing PaymentMethodsTest's static steps to reach and pay.
 * Orders are read back from PaymentRoutes so the stored order can be compared with what the
 * confirmation screen shows. The stock-conflict test runs payment outside CheckoutActivity. It
 * fills carts directly through CartManager, hosts PaymentFragment in a bare FragmentActivity, and
 * switches the singleton's cart id between two carts. @After resets the authoriser so a paying one
 * cannot leak into later tests.
 */
package com.jd.jdsports.ui.checkout.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.cart2.CartManager;
import payment.callbacks.PaymentListener;

import com.google.gson.JsonObject;
import com.jd.ifa.R;
import com.jd.jdsports.AfterFirstLaunchApplication;
import com.jd.jdsports.StandIn;
import com.jd.jdsports.WebPage;
import com.jd.jdsports.ui.checkout.CheckoutActivity;
import com.jd.jdsports.ui.orderconfirmation.OrderConfirmationFragment;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.PaymentProvider;
import server.PaymentRoutes;
import server.StandInServer;

/**
 * The payment rules against the stand-in server: with a test authoriser that pays, the cart becomes
 * an order and the order confirmation shows its number, the chosen delivery and the ordered line;
 * gift cards that cover the cart pay the same way; a line sold meanwhile gets the stock conflict
 * message. (Each method's declined path: PaymentMethodsTest.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterFirstLaunchApplication.class)
public class PaymentRulesTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandIn.start();
        CartManager.getInstance().clearCart();
    }

    @After
    public void stopServer() {
        PaymentProvider.setAuthoriser(null);
        server.stop();
    }

    @Test
    public void authorisedCardPaymentShowsOrderConfirmationWithDeliveryAndOrderedLines() throws Exception {
        // The authoriser approves only the "CARD" method; any other method would be declined.
        PaymentProvider.setAuthoriser((method, payment) -> "CARD".equals(method));
        int before = PaymentRoutes.orders("standinuk").size();
        CheckoutActivity activity = PaymentMethodsTest.paymentChoice(server, false, false);
        PaymentMethodsTest.pay(server, activity, 0);
        PaymentMethodsTest.followProviderPage(server, activity, "Pay");

        StandIn.waitFor(server, "order confirmation", () -> PaymentMethodsTest.shown(activity) instanceof OrderConfirmationFragment);
        List<JsonObject> orders = PaymentRoutes.orders("standinuk");
        assertEquals(before + 1, orders.size());
        // The list grew by exactly one, so index `before` is the order just appended at its end.
        JsonObject order = orders.get(before);
        assertEquals("16069788.0002", order.getAsJsonArray("contents").get(0).getAsJsonObject().get("SKU").getAsString());
        TextView number = activity.findViewById(R.id.order_confirmation_number);
        // The screen prefixes "SO" to the stored ID, so an ID of 42 shows "Order number SO42".
        assertEquals("Order number SO" + order.get("ID").getAsString(), number.getText().toString());
        // the delivery the checkout chose
        assertEquals("Nominated Day", ((TextView) activity.findViewById(R.id.order_confirmation_delivery_name)).getText().toString());
        assertEquals("Choose your day", ((TextView) activity.findViewById(R.id.order_confirmation_delivery_description)).getText().toString());
        assertEquals("£6.99", ((TextView) activity.findViewById(R.id.order_confirmation_total)).getText().toString());
        RecyclerView lines = activity.findViewById(R.id.order_confirmation_products);
        StandIn.waitFor(server, "ordered line", () -> lines.getChildCount() == 1);
        // A paid order empties the cart, so no lines are left.
        assertEquals(0, CartManager.getInstance().getContentsCount());
    }

    @Test
    public void lineSoldMeanwhileGetsStockConflictMessage() throws Exception {
        // the last one of a size is in two carts, and the other cart's order takes it
        addToNewCart("16080100.0002");
        // The first cart's id is kept because payByCard calls addToNewCart, which clears the
        // singleton and creates a second cart.
        String cartId = CartManager.getInstance().getCartId();
        // Every method is approved, so the other cart's order goes through and takes the last
        // item.
        PaymentProvider.setAuthoriser((method, payment) -> true);
        FragmentActivity other = payByCard("16080100.0002");
        StandIn.waitFor(server, "other order", () -> shownFragment(other) instanceof OrderConfirmationFragment);
        // The authoriser is reset before the first cart pays, so its payment is not approved.
        PaymentProvider.setAuthoriser(null);

        // The singleton is pointed back at the first cart, whose line is now out of stock.
        CartManager.getInstance().setCartId(cartId);
        FragmentActivity activity = openPayment(1);
        TextView message = activity.findViewById(R.id.payment_message);
        // The message arrives from the server, so the test waits for any text before comparing it
        // with the resource.
        StandIn.waitFor(server, "stock conflict", () -> message.getText().length() > 0);
        assertEquals(activity.getString(R.string.payment_stock_conflict), message.getText().toString());
    }

    @Test
    public void authorisedKlarnaAndAfterpayAreCompletedAfterTheirPages() throws Exception {
        PaymentProvider.setAuthoriser((method, payment) -> true);
        // Klarna (row 2) completes with its page's token, Afterpay (row 3) by placing the order
        for (String completion : new String[]{"/completeKlarnaPayment", "/completeAfterpayPayment"}) {
            CheckoutActivity activity = PaymentMethodsTest.paymentChoice(server, false, false);
            // The row and the button text are both chosen from the completion path, so one loop
            // body covers both providers.
            PaymentMethodsTest.pay(server, activity, completion.contains("Klarna") ? 2 : 3);
            PaymentMethodsTest.followProviderPage(server, activity, completion.contains("Klarna") ? "Place order" : "Pay");
            StandIn.waitFor(server, "order confirmation", () -> PaymentMethodsTest.shown(activity) instanceof OrderConfirmationFragment);
            // Only the completion request shows that the app finished the payment after the
            // provider page.
            assertTrue(server.getRequests().stream().anyMatch(r -> r.contains(completion)));
        }
    }

    @Test
    public void giftCardsCoveringCartPayAndShowOrderConfirmation() throws Exception {
        PaymentProvider.setAuthoriser((method, payment) -> "GIFTCARD".equals(method));
        CheckoutActivity activity = PaymentMethodsTest.paymentChoice(server, false, true);
        // Row 0 is the only row when gift cards cover the cart, and no provider page is followed.
        PaymentMethodsTest.pay(server, activity, 0);
        StandIn.waitFor(server, "order confirmation", () -> PaymentMethodsTest.shown(activity) instanceof OrderConfirmationFragment);
    }

    /** Puts the SKU in a new cart, opens the card payment and pays on the hosted page in the web view. */
    private FragmentActivity payByCard(String sku) throws Exception {
        addToNewCart(sku);
        FragmentActivity activity = openPayment(1);
        WebView webView = activity.findViewById(R.id.payment_web_view);
        // The hosted page loads asynchronously into the web view, so the test waits for its button
        // text before tapping.
        StandIn.waitFor(server, "hosted page", () -> WebPage.of(webView).has("Pay"));
        WebPage.of(webView).tap("Pay");
        // The method returns as soon as Pay is tapped; the caller waits for the confirmation.
        return activity;
    }

    private void addToNewCart(String sku) throws Exception {
        // Clearing first makes addProduct start a new cart instead of adding to the current one.
        CartManager.getInstance().clearCart();
        AtomicBoolean added = new AtomicBoolean();
        // A dynamic proxy implements every PaymentListener method by setting the flag, so any
        // callback, whether success or failure, ends the wait.
        PaymentListener listener = (PaymentListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PaymentListener.class}, (proxy, method, args) -> {
                    added.set(true);
                    return null;
                });
        CartManager.getInstance().addProduct(sku, 1, null, null, listener, false);
        StandIn.waitFor(server, "cart", added::get);
    }

    /** Opens the payment step with the method's menu code, as CheckoutActivity.startPayment does. */
    private FragmentActivity openPayment(int paymentMethod) {
        // A plain FragmentActivity hosts the payment step without the checkout screens in front of
        // it.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, PaymentFragment.newInstance(paymentMethod, null)).commitNow();
        return activity;
    }

    /**
     * Returns the fragment in android.R.id.content, or null when none is attached.
     */
    private static Fragment shownFragment(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }
}
