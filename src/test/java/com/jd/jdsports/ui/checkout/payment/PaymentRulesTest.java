package com.jd.jdsports.ui.checkout.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.cart2.CartManager;
import app.config.AppEnvironment;
import payment.callbacks.PaymentListener;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jd.ifa.R;
import com.jd.jdsports.AfterFirstLaunchApplication;
import com.jd.jdsports.StandIn;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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
 * Card payment through the hosted page against the stand-in server: the stand-in provider declines,
 * which ends on the payment error screen with its retry; with a test authoriser that pays, the cart
 * becomes an order holding the ordered line.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterFirstLaunchApplication.class)
public class PaymentRulesTest {
    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start(Uri.parse(AppEnvironment.getInstance().getBaseUrl()).getPort());
        CartManager.getInstance().clearCart();
    }

    @After
    public void stopServer() {
        PaymentProvider.setAuthoriser(null);
        server.stop();
    }

    @Test
    public void declinedCardPaymentEndsOnPaymentErrorScreenWithRetry() throws Exception {
        FragmentActivity activity = payByCard("16072001.0001");

        StandIn.waitFor(server, "payment error screen", () -> shownFragment(activity) instanceof PaymentErrorFragment);
        View retry = activity.findViewById(R.id.payment_error_retry_button);
        retry.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.payment_error_message).getVisibility());
        assertTrue(PaymentRoutes.orders("standinuk").isEmpty());
    }

    @Test
    public void authorisedCardPaymentPlacesOrderWithOrderedLines() throws Exception {
        PaymentProvider.setAuthoriser((method, payment) -> "CARD".equals(method));
        FragmentActivity activity = payByCard("16072001.0001");

        PaymentFragment payment = (PaymentFragment) shownFragment(activity);
        StandIn.waitFor(server, "order number", () -> payment.getOrderNumber() != null);
        List<com.google.gson.JsonObject> orders = PaymentRoutes.orders("standinuk");
        assertEquals(1, orders.size());
        assertEquals("JD" + orders.get(0).get("ID").getAsString(), payment.getOrderNumber());
        assertEquals("16072001.0001", orders.get(0).getAsJsonArray("contents").get(0).getAsJsonObject().get("SKU").getAsString());
        assertEquals(1, payment.getOrderLines().size());
    }

    /** Puts the SKU in a new cart, opens the card payment and follows the hosted page as a browser. */
    private FragmentActivity payByCard(String sku) throws Exception {
        AtomicBoolean added = new AtomicBoolean();
        PaymentListener listener = (PaymentListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PaymentListener.class}, (proxy, method, args) -> {
                    added.set(true);
                    return null;
                });
        CartManager.getInstance().addProduct(sku, 1, null, null, listener, false);
        StandIn.waitFor(server, "cart", added::get);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, PaymentFragment.newInstance(1)).commitNow();
        WebView webView = activity.findViewById(R.id.payment_web_view);
        StandIn.waitFor(server, "hosted page", () -> shadowOf(webView).getLastLoadedUrl() != null);

        String page;
        try (InputStream in = new URL(shadowOf(webView).getLastLoadedUrl()).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        JsonObject answer = JsonParser.parseString(page).getAsJsonObject();
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, answer.get("redirect").getAsString());
        return activity;
    }

    private static Fragment shownFragment(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }
}
