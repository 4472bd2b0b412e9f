package com.jd.jdsports.ui.checkout.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.cart2.CartManager;
import app.giftcard.GiftCardApi;
import app.giftcard.GiftCardPutCallback;
import app.giftcard.GiftCardRepository;
import app.model.giftcard.GiftCardCollection;
import app.model.giftcard.GiftCardCredentials;
import app.model.giftcard.GiftCardSummary;
import payment.callbacks.PaymentListener;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jd.ifa.R;
import com.jd.jdsports.AfterFirstLaunchApplication;
import com.jd.jdsports.StandIn;
import com.jd.jdsports.ui.orderconfirmation.OrderConfirmationFragment;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.PaymentProvider;
import server.PaymentRoutes;
import server.StandInServer;

/**
 * Card payment through the hosted page against the stand-in server: the stand-in provider declines,
 * which ends on the payment error screen with its retry; with a test authoriser that pays, the cart
 * becomes an order and the order confirmation shows its number and line; a line sold meanwhile
 * gets the stock conflict message. Then the payment paths that differ from it: a stored card, and
 * gift cards that cover the cart.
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
    public void declinedCardPaymentEndsOnPaymentErrorScreenWithRetry() throws Exception {
        int orders = PaymentRoutes.orders("standinuk").size();
        FragmentActivity activity = payByCard("16072001.0001");

        StandIn.waitFor(server, "payment error screen", () -> shownFragment(activity) instanceof PaymentErrorFragment);
        View retry = activity.findViewById(R.id.payment_error_retry_button);
        retry.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.payment_error_message).getVisibility());
        assertEquals(orders, PaymentRoutes.orders("standinuk").size());
    }

    @Test
    public void authorisedCardPaymentShowsOrderConfirmationWithOrderedLines() throws Exception {
        PaymentProvider.setAuthoriser((method, payment) -> "CARD".equals(method));
        int before = PaymentRoutes.orders("standinuk").size();
        FragmentActivity activity = payByCard("16072001.0001");

        StandIn.waitFor(server, "order confirmation", () -> shownFragment(activity) instanceof OrderConfirmationFragment);
        List<JsonObject> orders = PaymentRoutes.orders("standinuk");
        assertEquals(before + 1, orders.size());
        JsonObject order = orders.get(before);
        assertEquals("16072001.0001", order.getAsJsonArray("contents").get(0).getAsJsonObject().get("SKU").getAsString());
        TextView number = activity.findViewById(R.id.order_confirmation_number);
        assertEquals("Order number SO" + order.get("ID").getAsString(), number.getText().toString());
        RecyclerView lines = activity.findViewById(R.id.order_confirmation_products);
        StandIn.waitFor(server, "ordered line", () -> lines.getChildCount() == 1);
        TextView title = lines.getChildAt(0).findViewById(R.id.basket_list_item_product_title);
        assertTrue(title.getText().toString().contains("Trefoil"));
        assertEquals(0, CartManager.getInstance().getContentsCount());
    }

    @Test
    public void lineSoldMeanwhileGetsStockConflictMessage() throws Exception {
        // the last one of a size is in two carts, and the other cart's order takes it
        addToNewCart("16080100.0002");
        String cartId = CartManager.getInstance().getCartId();
        PaymentProvider.setAuthoriser((method, payment) -> true);
        FragmentActivity other = payByCard("16080100.0002");
        StandIn.waitFor(server, "other order", () -> shownFragment(other) instanceof OrderConfirmationFragment);
        PaymentProvider.setAuthoriser(null);

        CartManager.getInstance().setCartId(cartId);
        FragmentActivity activity = openPayment(1);
        TextView message = activity.findViewById(R.id.payment_message);
        StandIn.waitFor(server, "stock conflict", () -> message.getText().length() > 0);
        assertEquals(activity.getString(R.string.payment_stock_conflict), message.getText().toString());
    }

    @Test
    public void storedCardPickedByCustomerIsDeclinedOnPaymentErrorScreen() throws Exception {
        // signed in as TokenStore.saveToken leaves it: customer 1001, who has two stored cards
        RuntimeEnvironment.getApplication().getSharedPreferences("oauth2.0token", Context.MODE_PRIVATE).edit()
                .putString("token", "token-1001").putString("customer_id", "1001")
                .putLong("refreshTokenExpiry", System.currentTimeMillis() + 3600000).commit();
        addToNewCart("16072001.0001");
        FragmentActivity activity = openPayment(1);
        RecyclerView cards = activity.findViewById(R.id.payment_stored_cards);
        StandIn.waitFor(server, "stored cards", () -> cards.getChildCount() == 2);

        cards.getChildAt(1).performClick();
        followHostedPage(activity);
        StandIn.waitFor(server, "payment error screen", () -> shownFragment(activity) instanceof PaymentErrorFragment);
        assertTrue(server.getRequests().stream().anyMatch(r -> r.contains("/hostedSavedCardPayments")));
    }

    @Test
    public void giftCardsCoveringCartPayAndShowOrderConfirmation() throws Exception {
        PaymentProvider.setAuthoriser((method, payment) -> "GIFTCARD".equals(method));
        addToNewCart("16072001.0001");
        AtomicBoolean applied = new AtomicBoolean();
        GiftCardCollection cards = new GiftCardCollection();
        cards.addGiftCards(Collections.singletonList(new GiftCardCredentials("6338390000000000002", "5678")));
        GiftCardRepository.getInstance(GiftCardApi.getInstance(RuntimeEnvironment.getApplication(), false)).putGiftCard(() -> true,
                "standinuk", CartManager.getInstance().getCartId(), cards, new GiftCardPutCallback() {
                    public void onError(Object error) {
                    }

                    public void onSuccess(GiftCardSummary summary) {
                        applied.set(true);
                    }
                });
        StandIn.waitFor(server, "gift card", applied::get);

        FragmentActivity activity = openPayment(11);
        StandIn.waitFor(server, "order confirmation", () -> shownFragment(activity) instanceof OrderConfirmationFragment);
    }

    /** Puts the SKU in a new cart, opens the card payment and follows the hosted page as a browser. */
    private FragmentActivity payByCard(String sku) throws Exception {
        addToNewCart(sku);
        FragmentActivity activity = openPayment(1);
        followHostedPage(activity);
        return activity;
    }

    private void followHostedPage(FragmentActivity activity) throws Exception {
        WebView webView = activity.findViewById(R.id.payment_web_view);
        StandIn.waitFor(server, "hosted page", () -> shadowOf(webView).getLastLoadedUrl() != null);

        String page;
        try (InputStream in = new URL(shadowOf(webView).getLastLoadedUrl()).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        JsonObject answer = JsonParser.parseString(page).getAsJsonObject();
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, answer.get("redirect").getAsString());
    }

    private void addToNewCart(String sku) throws Exception {
        CartManager.getInstance().clearCart();
        AtomicBoolean added = new AtomicBoolean();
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
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, PaymentFragment.newInstance(paymentMethod)).commitNow();
        return activity;
    }

    private static Fragment shownFragment(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }
}
