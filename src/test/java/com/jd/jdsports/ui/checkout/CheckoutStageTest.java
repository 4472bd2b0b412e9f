package com.jd.jdsports.ui.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.cart2.CartManager;

import com.google.gson.JsonParser;
import com.jd.ifa.R;
import com.jd.jdsports.AfterFirstLaunchApplication;
import com.jd.jdsports.StandIn;
import com.jd.jdsports.ui.checkout.basket.BasketRulesTest;
import com.jd.jdsports.ui.checkout.payment.PaymentFragment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StandInServer;

/**
 * The checkout stage reached from the basket as the app opens it, against the stand-in server:
 * sign in or guest, delivery options for an address and the chosen method in the totals, click and
 * collect from a store found by postcode, and the billing address on to the payment types and the
 * payment step. The basket holds one £20 T-shirt; standard delivery is £3.99.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterFirstLaunchApplication.class)
public class CheckoutStageTest {
    private StandInServer server;

    @Before
    public void startServer() throws InterruptedException {
        server = StandIn.start();
        CartManager.getInstance().clearCart();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void signInAtCheckoutPutsCustomerOnCartAndGoesOn() throws Exception {
        CheckoutActivity activity = openSignInOrGuest();
        ((TextView) activity.findViewById(R.id.login_email)).setText("jane.smith@example.com");
        ((TextView) activity.findViewById(R.id.login_password)).setText("Password1");
        activity.findViewById(R.id.login_sign_in_button).performClick();
        StandIn.waitFor(server, "checkout stage", () -> activity.findViewById(R.id.delivery_address_view) != null);

        String cart;
        try (InputStream in = new URL(server.getAddress() + "/stores/standinuk/carts/" + CartManager.getInstance().getCartId()).openStream()) {
            cart = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertEquals("1001", JsonParser.parseString(cart).getAsJsonObject().getAsJsonObject("customer").get("id").getAsString());
    }

    @Test
    public void deliveryAddressGivesOptionsAndChosenMethodUpdatesTotals() throws Exception {
        CheckoutActivity activity = openCheckoutAsGuest();
        ListView options = enterDeliveryAddress(activity);
        TextView total = activity.findViewById(R.id.order_summary_total_value);
        // no delivery is charged until one is chosen
        assertEquals("£20.00", total.getText().toString());

        options.performItemClick(options.getChildAt(1), 1, 0);
        StandIn.waitFor(server, "nominated-day total", () -> total.getText().toString().equals("£26.99"));
        assertEquals("Nominated Day", ((TextView) activity.findViewById(R.id.order_summary_delivery_method_label)).getText().toString());
    }

    @Test
    public void clickAndCollectFindsStoresByPostcodeAndChoosesOne() throws Exception {
        CheckoutActivity activity = openCheckoutAsGuest();
        enterDeliveryAddress(activity);
        activity.findViewById(R.id.checkout_click_collect_button).performClick();
        ((TextView) activity.findViewById(R.id.store_delivery_store_lookup_postcode)).setText("M1 1AE");
        activity.findViewById(R.id.store_delivery_store_location_button).performClick();
        ListView stores = activity.findViewById(R.id.store_delivery_stores_list);
        // Manchester's two stores, Bolton and Liverpool are within 50 miles, nearest first
        StandIn.waitFor(server, "stores", () -> stores.isShown() && stores.getAdapter().getCount() == 4);

        stores.performItemClick(stores.getChildAt(1), 1, 0);
        StandIn.waitFor(server, "store chosen", () -> "0002".equals(CartManager.getInstance().getDeliveryJson().optString("storeID")));
        assertEquals("Click & Collect", ((TextView) activity.findViewById(R.id.order_summary_delivery_method_label)).getText().toString());
        assertEquals("£20.00", ((TextView) activity.findViewById(R.id.order_summary_total_value)).getText().toString());
    }

    @Test
    public void billingContinueListsPaymentTypesAndChosenTypeOpensPaymentStep() throws Exception {
        CheckoutActivity activity = openCheckoutAsGuest();
        View billingContinue = activity.findViewById(R.id.billing_address_view).findViewById(R.id.large_address_continue_button);
        assertTrue(billingContinue.isShown());
        billingContinue.performClick();
        RecyclerView types = activity.findViewById(R.id.payment_chooser_recycler_view);
        // card, PayPal, Klarna, Afterpay and Google Pay; gift-card payment only when cards cover the cart
        StandIn.waitFor(server, "payment types", () -> types.getChildCount() == 5);

        types.getChildAt(1).findViewById(R.id.payment_type_checkbox).performClick();
        StandIn.waitFor(server, "PayPal chosen", () -> types.getAdapter() != null && ((com.jd.jdsports.ui.list.PaymentTypeAdapter) types.getAdapter()).getSelectedPosition() == 1);
        activity.findViewById(R.id.payment_chooser_continue_button).performClick();
        StandIn.waitFor(server, "payment step", () -> shown(activity) instanceof PaymentFragment);
        assertEquals(2, shown(activity).getArguments().getInt("paymentMethod"));
    }

    /** The basket as the app opens it, then its checkout button: the sign-in or guest screen. */
    private CheckoutActivity openSignInOrGuest() throws Exception {
        CheckoutActivity activity = BasketRulesTest.openBasket(server, "16072001.0001");
        View checkout = activity.findViewById(R.id.basket_checkout_button);
        StandIn.waitFor(server, "checkout enabled", checkout::isEnabled);
        checkout.performClick();
        StandIn.waitFor(server, "sign in or guest", () -> activity.findViewById(R.id.login_sign_in_button) != null);
        return activity;
    }

    private CheckoutActivity openCheckoutAsGuest() throws Exception {
        CheckoutActivity activity = openSignInOrGuest();
        View guest = activity.findViewById(R.id.login_guest_checkout_button);
        assertEquals(View.VISIBLE, guest.getVisibility());
        guest.performClick();
        StandIn.waitFor(server, "checkout stage", () -> activity.findViewById(R.id.delivery_address_view) != null);
        return activity;
    }

    /** Types a Manchester address into the delivery form and continues; gives the options list once filled. */
    private ListView enterDeliveryAddress(CheckoutActivity activity) throws Exception {
        View form = activity.findViewById(R.id.delivery_address_view);
        ((TextView) form.findViewById(R.id.address_input_first_name)).setText("Jane");
        ((TextView) form.findViewById(R.id.address_input_last_name)).setText("Smith");
        ((TextView) form.findViewById(R.id.address_input_address_1)).setText("1 Market Street");
        ((TextView) form.findViewById(R.id.address_input_town)).setText("Manchester");
        ((TextView) form.findViewById(R.id.address_input_postcode)).setText("M1 1AE");
        form.findViewById(R.id.address_continue_button).performClick();
        ListView options = activity.findViewById(R.id.delivery_options_list);
        // standard, nominated day, click and collect
        StandIn.waitFor(server, "delivery options", () -> options.getAdapter() != null && options.getAdapter().getCount() == 3);
        assertTrue(options.getVisibility() == View.VISIBLE);
        return options;
    }

    private static Fragment shown(CheckoutActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.checkout_content_frame);
    }
}
