package com.jd.jdsports.ui.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.cart2.CartManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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
 * The checkout stage reached from the basket opened from the start screen's toolbar, against the
 * stand-in server, as the seeded customer and as a guest: the delivery address, delivery methods
 * and the chosen method in the totals, click and collect from a store found by postcode, and the
 * billing continue putting the addresses and the method on the cart before the payment types. The
 * basket holds one £20 T-shirt; standard delivery is £3.99.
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

    /**
     * Signed in at the checkout: the saved addresses are offered, the chosen one's delivery
     * methods fetched; a method, then click and collect from a store found by postcode, and the
     * billing continue puts the customer, the addresses and the method on the cart.
     */
    @Test
    public void signedInCustomerChoosesSavedAddressAndReachesPaymentWithItOnCart() throws Exception {
        CheckoutActivity activity = openSignInOrGuest();
        ((TextView) activity.findViewById(R.id.login_email)).setText("jane.smith@example.com");
        ((TextView) activity.findViewById(R.id.login_password)).setText("Password1");
        activity.findViewById(R.id.login_sign_in_button).performClick();
        StandIn.waitFor(server, "checkout stage", () -> activity.findViewById(R.id.delivery_address_view) != null);
        View form = activity.findViewById(R.id.delivery_address_view);
        assertFalse(form.findViewById(R.id.delivery_postcode_lookup_container).isShown());
        Spinner saved = form.findViewById(R.id.delivery_address_spinner);
        StandIn.waitFor(server, "saved addresses", () -> saved.isShown() && saved.getAdapter().getCount() == 2);
        ListView options = activity.findViewById(R.id.delivery_options_list);
        StandIn.waitFor(server, "delivery options", () -> options.getAdapter() != null && options.getAdapter().getCount() == 3);

        saved.setSelection(1);
        StandIn.waitFor(server, "Leeds options", () -> server.getRequests().toString().contains("q=LS11AA"));
        chooseNominatedDay(activity, options);
        collectFromStore(activity);
        activity.findViewById(R.id.billing_address_view).findViewById(R.id.large_address_continue_button).performClick();
        RecyclerView types = activity.findViewById(R.id.payment_chooser_recycler_view);
        StandIn.waitFor(server, "payment types", () -> types.getChildCount() == 5);

        JsonObject cart = get("/stores/standinuk/carts/" + CartManager.getInstance().getCartId());
        assertEquals("1001", cart.getAsJsonObject("customer").get("id").getAsString());
        assertEquals("2002", cart.getAsJsonObject("deliveryAddress").get("id").getAsString());
        assertEquals("2001", cart.getAsJsonObject("billingAddress").get("id").getAsString());
        assertEquals("cc-gb", cart.getAsJsonObject("delivery").get("deliveryMethodID").getAsString());
        assertEquals("0002", cart.getAsJsonObject("delivery").get("storeID").getAsString());
    }

    /**
     * A guest finds the delivery address by postcode and picks a suggestion, sees the delivery
     * methods and picks one, then click and collect; the billing continue keeps the typed
     * addresses (a guest customer) and puts them and the method on the cart; the chosen payment
     * type opens the payment step.
     */
    @Test
    public void guestFindsAddressByPostcodeAndReachesPaymentWithItOnCart() throws Exception {
        CheckoutActivity activity = openCheckoutAsGuest();
        // the checkout stage is drawn in place of the basket
        assertFalse(activity.findViewById(R.id.basket_checkout_button).isShown());
        View form = activity.findViewById(R.id.delivery_address_view);
        ((TextView) form.findViewById(R.id.address_input_first_name)).setText("Jane");
        ((TextView) form.findViewById(R.id.address_input_last_name)).setText("Smith");
        ((TextView) form.findViewById(R.id.delivery_address_lookup_postcode)).setText("M1 5QA");
        form.findViewById(R.id.delivery_address_lookup_button).performClick();
        Spinner suggestions = form.findViewById(R.id.delivery_address_spinner);
        StandIn.waitFor(server, "suggestions", () -> suggestions.isShown() && suggestions.getAdapter().getCount() == 2);
        suggestions.setSelection(1);
        TextView address1 = form.findViewById(R.id.address_input_address_1);
        StandIn.waitFor(server, "address filled", () -> "12 Oxford Road".equals(address1.getText().toString()));
        assertEquals("M1 5QA", ((TextView) form.findViewById(R.id.address_input_postcode)).getText().toString());
        form.findViewById(R.id.address_continue_button).performClick();
        ListView options = activity.findViewById(R.id.delivery_options_list);
        // standard, nominated day, click and collect
        StandIn.waitFor(server, "delivery options", () -> options.getAdapter() != null && options.getAdapter().getCount() == 3);
        // no delivery is charged until one is chosen
        assertEquals("£20.00", ((TextView) activity.findViewById(R.id.order_summary_total_value)).getText().toString());
        chooseNominatedDay(activity, options);
        collectFromStore(activity);

        View billing = activity.findViewById(R.id.billing_address_view);
        billing.findViewById(R.id.billing_address_same_as_delivery_checkbox).performClick();
        ((TextView) billing.findViewById(R.id.address_input_first_name)).setText("Jane");
        ((TextView) billing.findViewById(R.id.address_input_last_name)).setText("Smith");
        ((TextView) billing.findViewById(R.id.address_input_address_1)).setText("5 Market Street");
        ((TextView) billing.findViewById(R.id.address_input_town)).setText("Manchester");
        ((TextView) billing.findViewById(R.id.address_input_postcode)).setText("BL9 0AA");
        billing.findViewById(R.id.large_address_continue_button).performClick();
        RecyclerView types = activity.findViewById(R.id.payment_chooser_recycler_view);
        // card, PayPal, Klarna, Afterpay and Google Pay; gift-card payment only when cards cover the cart
        StandIn.waitFor(server, "payment types", () -> types.getChildCount() == 5);

        JsonObject cart = get("/stores/standinuk/carts/" + CartManager.getInstance().getCartId());
        JsonObject guest = get("/stores/standinuk/customers/" + cart.getAsJsonObject("customer").get("id").getAsString());
        assertTrue(guest.get("isGuest").getAsBoolean());
        assertEquals("12 Oxford Road", address(guest, cart.getAsJsonObject("deliveryAddress").get("id").getAsString()).get("address1").getAsString());
        assertEquals("5 Market Street", address(guest, cart.getAsJsonObject("billingAddress").get("id").getAsString()).get("address1").getAsString());
        assertEquals("cc-gb", cart.getAsJsonObject("delivery").get("deliveryMethodID").getAsString());
        assertEquals("0002", cart.getAsJsonObject("delivery").get("storeID").getAsString());

        types.getChildAt(1).findViewById(R.id.payment_type_checkbox).performClick();
        StandIn.waitFor(server, "PayPal chosen", () -> types.getAdapter() != null && ((com.jd.jdsports.ui.list.PaymentTypeAdapter) types.getAdapter()).getSelectedPosition() == 1);
        activity.findViewById(R.id.payment_chooser_continue_button).performClick();
        StandIn.waitFor(server, "payment step", () -> shown(activity) instanceof PaymentFragment);
        assertEquals(2, shown(activity).getArguments().getInt("paymentMethod"));
    }

    /** The nominated-day method (£6.99) in the totals: the £20 T-shirt comes to £26.99. */
    private void chooseNominatedDay(CheckoutActivity activity, ListView options) throws Exception {
        options.performItemClick(options.getChildAt(1), 1, 0);
        TextView total = activity.findViewById(R.id.order_summary_total_value);
        StandIn.waitFor(server, "nominated-day total", () -> total.getText().toString().equals("£26.99"));
        // the amount shows beside its label, on one line
        assertTrue(total.getWidth() > 0 && total.getLineCount() == 1);
        assertEquals("Nominated Day", ((TextView) activity.findViewById(R.id.order_summary_delivery_method_label)).getText().toString());
    }

    /** Click and collect from the second of the stores found near M1 1AE. */
    private void collectFromStore(CheckoutActivity activity) throws Exception {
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

    private JsonObject get(String path) throws Exception {
        try (InputStream in = new URL(server.getAddress() + path).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static JsonObject address(JsonObject customer, String id) {
        for (JsonElement address : customer.getAsJsonArray("addresses")) {
            if (address.getAsJsonObject().get("id").getAsString().equals(id)) {
                return address.getAsJsonObject();
            }
        }
        throw new AssertionError("no address " + id + " in " + customer);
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

    private static Fragment shown(CheckoutActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.checkout_content_frame);
    }
}
