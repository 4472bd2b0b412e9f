package com.jd.jdsports.ui.checkout.basket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import app.callback.ResultCallback;
import app.cart2.CartManager;
import app.config.ConfigApi;
import app.config.ConfigManager;
import app.config2.Widget;
import app.tracking.core.ClientHeaders;
import payment.callbacks.PaymentListener;

import com.jd.ifa.R;
import com.jd.jdsports.AfterFirstLaunchApplication;
import com.jd.jdsports.StandIn;
import com.jd.jdsports.ui.checkout.CheckoutActivity;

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

import server.StandInServer;

/**
 * The basket as DeepLinkNavigator.openCheckout opens it (the toolbar basket item), against the
 * stand-in server: its line, a quantity change that forms a promotion group, and an unknown promo
 * code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterFirstLaunchApplication.class)
public class BasketRulesTest {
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
    public void basketShowsLineAndChangesQuantity() throws Exception {
        CheckoutActivity activity = openBasket(server, "16072001.0001");
        RecyclerView lines = activity.findViewById(R.id.basket_products_list);
        StandIn.waitFor(server, "basket line", () -> lines.getChildCount() == 1);
        TextView title = lines.getChildAt(0).findViewById(R.id.basket_list_item_product_title);
        assertTrue(title.getText().toString().contains("Trefoil"));

        lines.getChildAt(0).findViewById(R.id.basket_detail_list_item_increment_quantity_button).performClick();
        StandIn.waitFor(server, "quantity 2", () -> CartManager.getInstance().getCartProducts().optJSONObject(0).optInt("quantity") == 2);
        // two T-shirts make the catalogue's "Any 2 T-Shirts for £35" group
        StandIn.waitFor(server, "promotion total", () -> "35.00".equals(CartManager.getInstance().getProductsSubtotalAmount()));
        android.widget.LinearLayout groups = activity.findViewById(R.id.basket_promo_groups_container);
        StandIn.waitFor(server, "promotion group", () -> groups.getChildCount() == 1);
    }

    @Test
    public void unknownPromoCodeIsReportedNotApplied() throws Exception {
        CheckoutActivity activity = openBasket(server, "16072001.0001");
        TextView code = activity.findViewById(R.id.basket_promo_code_input);
        code.setText("NOSUCHCODE");
        activity.findViewById(R.id.basket_promo_code_apply).performClick();
        TextView result = activity.findViewById(R.id.basket_promo_code_result);
        StandIn.waitFor(server, "promo result", () -> result.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.dialog_promo_code_not_applied_message), result.getText().toString());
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
        StandIn.waitFor(server, "gift card removed", () -> cards.getChildCount() == 0 && balance.getText().toString().equals("£20.00"));
    }

    @Test
    public void savingsAndBalanceComeFromTheLinesAlone() throws Exception {
        // one full-price pair (£120, over the free-delivery threshold) with no delivery chosen yet
        CheckoutActivity activity = openBasket(server, "16069788.0002");
        TextView balance = activity.findViewById(R.id.basket_balance_to_pay);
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
        com.jd.jdsports.ui.modal.views.ModalActivity page = com.jd.jdsports.UserPath.started(activity, com.jd.jdsports.ui.modal.views.ModalActivity.class);
        android.webkit.WebView content = page.findViewById(R.id.modal_content);
        StandIn.waitFor(server, "information page", () -> shadowOf(content).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("Pre-orders"));
    }

    /**
     * Loads the store's configurations as the app's start does, puts the SKU in a new cart and
     * opens the basket with the intent openCheckout builds.
     */
    public static CheckoutActivity openBasket(StandInServer server, String sku) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AtomicBoolean configs = new AtomicBoolean();
        ConfigManager.getInstance(ConfigApi.getInstance()).loadConfigs(new ClientHeaders(context), new ResultCallback<List<Widget>>() {
            @Override
            public void onSuccess(List<Widget> result) {
                configs.set(true);
            }

            @Override
            public void onError(int code) {
            }
        });
        StandIn.waitFor(server, "configurations", configs::get);
        AtomicBoolean added = new AtomicBoolean();
        PaymentListener listener = (PaymentListener) Proxy.newProxyInstance(BasketRulesTest.class.getClassLoader(),
                new Class<?>[]{PaymentListener.class}, (proxy, method, args) -> {
                    added.set(true);
                    return null;
                });
        CartManager.getInstance().addProduct(sku, 1, null, null, listener, false);
        StandIn.waitFor(server, "cart", added::get);
        Intent intent = new Intent(context, CheckoutActivity.class);
        intent.addFlags(335544320);
        CheckoutActivity activity = Robolectric.buildActivity(CheckoutActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
