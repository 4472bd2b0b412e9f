package com.jd.jdsports.ui.checkout.basket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import app.cart2.CartManager;
import app.config.AppEnvironment;
import payment.callbacks.PaymentListener;

import com.jd.ifa.R;
import com.jd.jdsports.AfterFirstLaunchApplication;
import com.jd.jdsports.StandIn;
import com.jd.jdsports.ui.checkout.CheckoutActivity;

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
 * The basket as DeepLinkNavigator.openCheckout opens it (the toolbar basket item), against the
 * stand-in server: its line, a quantity change that forms a promotion group, and an unknown promo
 * code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterFirstLaunchApplication.class)
public class BasketRulesTest {
    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start(Uri.parse(AppEnvironment.getInstance().getBaseUrl()).getPort());
        CartManager.getInstance().clearCart();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void basketShowsLineAndChangesQuantity() throws Exception {
        CheckoutActivity activity = openBasket("16072001.0001");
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
        CheckoutActivity activity = openBasket("16072001.0001");
        TextView code = activity.findViewById(R.id.basket_promo_code_input);
        code.setText("NOSUCHCODE");
        activity.findViewById(R.id.basket_promo_code_apply).performClick();
        TextView result = activity.findViewById(R.id.basket_promo_code_result);
        StandIn.waitFor(server, "promo result", () -> result.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.dialog_promo_code_not_applied_message), result.getText().toString());
    }

    /** Puts the SKU in a new cart and opens the basket with the intent openCheckout builds. */
    private CheckoutActivity openBasket(String sku) throws Exception {
        AtomicBoolean added = new AtomicBoolean();
        PaymentListener listener = (PaymentListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PaymentListener.class}, (proxy, method, args) -> {
                    added.set(true);
                    return null;
                });
        CartManager.getInstance().addProduct(sku, 1, null, null, listener, false);
        StandIn.waitFor(server, "cart", added::get);
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, CheckoutActivity.class);
        intent.addFlags(335544320);
        CheckoutActivity activity = Robolectric.buildActivity(CheckoutActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
