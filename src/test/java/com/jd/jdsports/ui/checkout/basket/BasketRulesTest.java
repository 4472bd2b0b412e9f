/*
 * Checks the basket screen under Robolectric, with a server started by StandIn.start() for each
 * test and the CartManager singleton emptied beforehand. Every test opens the basket through
 * openBasket, which CheckoutStageTest also calls: it adds the SKUs to the cart, starts
 * MainActivity, taps the toolbar basket item and builds CheckoutActivity from the intent that tap
 * starts. Server replies arrive asynchronously, so each check polls StandIn.waitFor until a view
 * or the cart model reaches the expected state, and only then asserts exact texts and amounts.
 */
package com.jd.jdsports.ui.checkout.basket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.cart2.CartManager;
import app.config.ConfigApi;
import app.config.ConfigManager;
import payment.callbacks.PaymentListener;

import com.jd.ifa.R;
import com.jd.jdsports.AfterFirstLaunchApplication;
import com.jd.jdsports.StandIn;
import com.jd.jdsports.UserPath;
import com.jd.jdsports.ui.MainActivity;
import com.jd.jdsports.ui.checkout.CheckoutActivity;
import com.jd.jdsports.ui.modal.views.ModalActivity;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StandInServer;

/**
 * The basket opened from the start screen's toolbar basket item, against the stand-in server: its
 * line, a quantity change that forms a promotion group, quantities beside a group, a refused then
 * a good promo code, social-proof tags, a line's information page and gift cards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterFirstLaunchApplication.class)
public class BasketRulesTest {
    /**
     * Assigned in startServer and stopped in stopServer, so each test works against its own
     * server; it is passed to every waitFor and to openBasket.
     */
    private StandInServer server;

    @Before
    public void startServer() throws InterruptedException {
        server = StandIn.start();
        // CartManager is a process-wide singleton, so without this clear the lines added by an
        // earlier test would still be in the cart this test's basket shows.
        CartManager.getInstance().clearCart();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void basketShowsLineAndChangesQuantity() throws Exception {
        CheckoutActivity activity = openBasket(server, "16072001.0001");
        RecyclerView lines = activity.findViewById(R.id.basket_products_list);
        // The list fills only after the server answers, so reading child 0 before this wait could
        // fail on an empty RecyclerView.
        StandIn.waitFor(server, "basket line", () -> lines.getChildCount() == 1);
        TextView title = lines.getChildAt(0).findViewById(R.id.basket_list_item_product_title);
        assertTrue(title.getText().toString().contains("Trefoil"));
        // the row's quantity and "+" have room beside the "-"
        assertTrue(lines.getChildAt(0).findViewById(R.id.basket_detail_list_item_quantity).getWidth() > 0);
        assertTrue(lines.getChildAt(0).findViewById(R.id.basket_detail_list_item_increment_quantity_button).getWidth() > 0);

        lines.getChildAt(0).findViewById(R.id.basket_detail_list_item_increment_quantity_button).performClick();
        // The wait reads the cart model rather than the row, so it passes only once the server has
        // accepted the new quantity.
        StandIn.waitFor(server, "quantity 2", () -> CartManager.getInstance().getCartProducts().optJSONObject(0).optInt("quantity") == 2);
        // two T-shirts make the catalogue's "Any 2 T-Shirts for £35" group
        StandIn.waitFor(server, "promotion total", () -> "35.00".equals(CartManager.getInstance().getProductsSubtotalAmount()));
        // The container holds one child view per promotion group, so a count of one means the two
        // T-shirts were merged into a single group.
        android.widget.LinearLayout groups = activity.findViewById(R.id.basket_promo_groups_container);
        StandIn.waitFor(server, "promotion group", () -> groups.getChildCount() == 1);
    }

    /**
     * Beside a promotion group (two T-shirts), "+" on the plain line and on the group's first line
     * each change that line.
     */
    @Test
    public void quantitiesChangeBesideAPromotionGroup() throws Exception {
        CheckoutActivity activity = openBasket(server, "16072001.0001", "16072001.0003", "16090002.0001");
        RecyclerView plain = activity.findViewById(R.id.basket_products_list);
        android.widget.LinearLayout groups = activity.findViewById(R.id.basket_promo_groups_container);
        // The wait covers both areas at once because the plain line and the group's list are drawn
        // separately; only when the group's RecyclerView shows four children is child 1 below
        // available.
        StandIn.waitFor(server, "group and line", () -> plain.getChildCount() == 1 && groups.getChildCount() == 1
                && ((RecyclerView) groups.getChildAt(0)).getChildCount() == 4);

        View checkout = activity.findViewById(R.id.basket_checkout_button);
        plain.getChildAt(0).findViewById(R.id.basket_detail_list_item_increment_quantity_button).performClick();
        // The checkout button being enabled again is the sign that the change has been answered;
        // the plain line is read with (0, false, -1) and the group's lines with (n, true, 0), as
        // in the asserts below.
        StandIn.waitFor(server, "socks 2", () -> checkout.isEnabled()
                && CartManager.getInstance().getCartProduct(0, false, -1).optInt("quantity") == 2);

        // The group is redrawn after the first change, so this wait keeps the next click off a row
        // view that is about to be replaced.
        StandIn.waitFor(server, "group redrawn", () -> ((RecyclerView) groups.getChildAt(0)).getChildCount() == 4);
        View firstShirt = ((RecyclerView) groups.getChildAt(0)).getChildAt(1);
        firstShirt.findViewById(R.id.basket_detail_list_item_increment_quantity_button).performClick();
        StandIn.waitFor(server, "first T-shirt 2", () -> checkout.isEnabled()
                && CartManager.getInstance().getCartProduct(0, true, 0).optInt("quantity") == 2);
        // Together these asserts show that only the clicked line changed: the group's first line
        // is 16072001.0001 at quantity 2, its second stays at 1, and the plain line keeps the 2
        // set earlier.
        assertEquals("16072001.0001", CartManager.getInstance().getCartProduct(0, true, 0).optString("SKU"));
        assertEquals(1, CartManager.getInstance().getCartProduct(1, true, 0).optInt("quantity"));
        assertEquals(2, CartManager.getInstance().getCartProduct(0, false, -1).optInt("quantity"));
    }

    @Test
    public void quantityChangeWithoutConnectionFreesTheBasket() throws Exception {
        CheckoutActivity activity = openBasket(server, "16072001.0001");
        RecyclerView lines = activity.findViewById(R.id.basket_products_list);
        StandIn.waitFor(server, "basket line", () -> lines.getChildCount() == 1);
        // With the server stopped, the quantity request cannot be answered; the test passes only
        // if the failure still re-enables the checkout button instead of leaving the basket
        // locked.
        server.stop();
        lines.getChildAt(0).findViewById(R.id.basket_detail_list_item_increment_quantity_button).performClick();
        View checkout = activity.findViewById(R.id.basket_checkout_button);
        StandIn.waitFor(server, "failed change answered", checkout::isEnabled);
    }

    @Test
    public void refusedPromoCodeDoesNotBlockAGoodOne() throws Exception {
        CheckoutActivity activity = openBasket(server, "16072001.0001");
        TextView code = activity.findViewById(R.id.basket_promo_code_input);
        code.setText("NOSUCHCODE");
        activity.findViewById(R.id.basket_promo_code_apply).performClick();
        TextView result = activity.findViewById(R.id.basket_promo_code_result);
        StandIn.waitFor(server, "promo result", () -> result.getVisibility() == View.VISIBLE);
        // The refused code shows the not-applied message in the same result view that later shows
        // the success text.
        assertEquals(activity.getString(R.string.dialog_promo_code_not_applied_message), result.getText().toString());

        // Typing over the same field and applying again checks that the refusal left no state that
        // would block a later code.
        code.setText("SAVE10");
        activity.findViewById(R.id.basket_promo_code_apply).performClick();
        TextView subtotal = activity.findViewById(R.id.basket_subtotal);
        // 10% off the £20 T-shirt
        StandIn.waitFor(server, "code applied", () -> subtotal.getText().toString().equals("£18.00"));
        // Only the accepted code is kept on the cart; NOSUCHCODE does not appear alongside it.
        assertEquals("SAVE10", CartManager.getInstance().getDiscountCodes());
        assertEquals(activity.getString(R.string.checkout_promo_applied), result.getText().toString());
    }

    @Test
    public void lineShowsSocialProofTags() throws Exception {
        CheckoutActivity activity = openBasket(server, "16090001.0001");
        RecyclerView lines = activity.findViewById(R.id.basket_products_list);
        // The tag view is filled after the line is bound, so the wait also requires exactly one
        // tag before its title is read.
        StandIn.waitFor(server, "tag", () -> lines.getChildCount() == 1
                && ((ViewGroup) lines.getChildAt(0).findViewById(R.id.tagg_view)).getChildCount() == 1);
        TextView tag = lines.getChildAt(0).findViewById(R.id.tagg_view).findViewById(R.id.tagg_title);
        assertEquals("0 people have viewed this recently", tag.getText().toString());
    }

    @Test
    public void giftCardIsAppliedAndRemoved() throws Exception {
        CheckoutActivity activity = openBasket(server, "16072001.0001");
        ((TextView) activity.findViewById(R.id.basket_gift_card_number)).setText("6338390000000000001");
        ((TextView) activity.findViewById(R.id.basket_gift_card_pin)).setText("1234");
        activity.findViewById(R.id.basket_gift_card_apply).performClick();
        RecyclerView cards = activity.findViewById(R.id.basket_gift_cards_list);
        TextView balance = activity.findViewById(R.id.basket_balance_to_pay);
        // the £25 card covers the £20 T-shirt (no delivery is chosen yet)
        StandIn.waitFor(server, "gift card applied", () -> cards.getChildCount() == 1 && balance.getText().toString().equals("£0.00"));

        cards.getChildAt(0).findViewById(R.id.gift_card_item_remove).performClick();
        // Removing the only card empties the list and puts the full £20.00 back into the balance.
        StandIn.waitFor(server, "gift card removed", () -> cards.getChildCount() == 0 && balance.getText().toString().equals("£20.00"));
    }

    @Test
    public void savingsAndBalanceComeFromTheLinesAlone() throws Exception {
        // one full-price pair (£120, over the free-delivery threshold) with no delivery chosen yet
        CheckoutActivity activity = openBasket(server, "16069788.0002");
        TextView balance = activity.findViewById(R.id.basket_balance_to_pay);
        // The totals are written after the cart loads, so any non-empty balance text shows they
        // are ready before the three exact amounts are compared.
        StandIn.waitFor(server, "basket totals", () -> balance.getText().length() > 0);
        assertEquals("£0.00", ((TextView) activity.findViewById(R.id.basket_savings)).getText().toString());
        assertEquals("£120.00", ((TextView) activity.findViewById(R.id.basket_total)).getText().toString());
        assertEquals("£120.00", balance.getText().toString());
    }

    @Test
    public void preOrderLineShowsItsFulfilmentMessageAndLearnMore() throws Exception {
        CheckoutActivity activity = openBasket(server, "16072002.0001");
        RecyclerView lines = activity.findViewById(R.id.basket_products_list);
        StandIn.waitFor(server, "basket line", () -> lines.getChildCount() == 1);
        View line = lines.getChildAt(0);
        assertEquals("Pre-order: dispatched within 14 days", ((TextView) line.findViewById(R.id.basket_list_item_fulfilment)).getText().toString());
        assertEquals(View.VISIBLE, line.findViewById(R.id.learn_more_container).getVisibility());
        // "learn more" opens the line's information page
        line.findViewById(R.id.learnMoreBtn).performClick();
        // UserPath.started returns the ModalActivity that the learn-more tap launched, so its
        // views can be read.
        ModalActivity page = UserPath.started(activity, ModalActivity.class);
        android.webkit.WebView content = page.findViewById(R.id.modal_content);
        // The page body is loaded into the WebView asynchronously, so the test waits for
        // Robolectric to record a loadDataWithBaseURL call before checking its data.
        StandIn.waitFor(server, "information page", () -> shadowOf(content).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("Pre-orders"));
    }

    /**
     * Puts the SKUs in a new cart, starts the app and opens the basket from the start screen's
     * toolbar basket item (the app's configurations loaded).
     */
    public static CheckoutActivity openBasket(StandInServer server, String... skus) throws Exception {
        // SKUs are added one at a time, each waiting for its reply, so the cart's lines follow the
        // order of the arguments.
        for (String sku : skus) {
            AtomicBoolean added = new AtomicBoolean();
            // The proxy treats a call to any PaymentListener method as the answer, so the wait
            // below ends on any callback, whether or not the product was added.
            PaymentListener listener = (PaymentListener) Proxy.newProxyInstance(BasketRulesTest.class.getClassLoader(),
                    new Class<?>[]{PaymentListener.class}, (proxy, method, args) -> {
                        added.set(true);
                        return null;
                    });
            CartManager.getInstance().addProduct(sku, 1, null, null, listener, false);
            StandIn.waitFor(server, "cart", added::get);
        }
        // setup() drives MainActivity through create, start and resume, which starts its loading
        // of configurations.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A non-null gift-card configuration is taken as the sign that the configurations have
        // loaded before the shop section is opened.
        StandIn.waitFor(server, "configurations", () -> ConfigManager.getInstance(ConfigApi.getInstance()).getGiftCardConfig() != null);
        main.selectMenuItem(R.id.menu_shop);
        // The basket item is looked up on the toolbar's menu after switching to the shop section,
        // and the wait below lets it become visible before it is used.
        MenuItem basket = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_basket);
        StandIn.waitFor(server, "toolbar basket", basket::isVisible);
        // The click goes to the item's action view, since that view is what the user taps in the
        // toolbar.
        basket.getActionView().performClick();
        // Under Robolectric the started activity is only recorded, so its intent is read back and
        // CheckoutActivity is built from it by hand.
        Intent intent = shadowOf(main).getNextStartedActivity();
        CheckoutActivity activity = Robolectric.buildActivity(CheckoutActivity.class, intent).setup().get();
        // Running the main looper's pending work lets the basket's posted UI updates happen before
        // the activity is handed to the test.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
