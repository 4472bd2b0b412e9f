package com.jd.jdsports.ui.pickfromstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.ifa.R;
import com.jd.jdsports.AfterFirstLaunchApplication;
import com.jd.jdsports.StandIn;
import com.jd.jdsports.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.BindException;
import java.util.concurrent.atomic.AtomicReference;

import app.callback.ResultCallback;
import app.config.AppEnvironment;
import app.product.navigation.FilterState;
import app.product.navigation.NavigationRepository;
import app.product.search.ProductRepository;
import app.tracking.core.ClientHeaders;
import c.i.a.i.f.catalog.Product;
import server.StandInServer;

/**
 * Stock in nearby shops for a product the product page has loaded, as MainActivity.loadFragment
 * shows the check, against the stand-in server: the sizes, a postcode search listing the nearest
 * shops with their stock of the chosen size, and a shop picked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterFirstLaunchApplication.class)
public class CheckStoreStockJobsTest {
    private StandInServer server;

    @Before
    public void start() throws InterruptedException {
        int port = Uri.parse(AppEnvironment.getInstance().getBaseUrl()).getPort();
        for (int i = 0; server == null; i++) {
            try {
                server = StandInServer.start(port);
            } catch (IllegalStateException e) {
                if (!(e.getCause() instanceof BindException) || i == 60) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void postcodeListsNearestShopsWithStockAndOneIsPicked() throws InterruptedException {
        NavigationRepository.reset();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the product page has loaded the product
        AtomicReference<Product> loaded = new AtomicReference<>();
        NavigationRepository.getInstance(ProductRepository.getInstance(activity, false), FilterState.getInstance())
                .fetchProduct(new ClientHeaders(activity), "16080100", false, new ResultCallback<Product>() {
                    @Override
                    public void onSuccess(Product product) {
                        loaded.set(product);
                    }

                    @Override
                    public void onError(int code) {
                        throw new AssertionError("product not loaded: " + code);
                    }
                });
        StandIn.waitFor(server, "product", () -> loaded.get() != null);

        Bundle args = new Bundle();
        args.putString("sku", "16080100");
        CheckStoreStockFragment fragment = new CheckStoreStockFragment();
        fragment.setArguments(args);
        activity.loadFragment(fragment);
        shadowOf(Looper.getMainLooper()).idle();
        AtomicReference<String> picked = new AtomicReference<>();
        activity.getSupportFragmentManager().setFragmentResultListener("checkStoreStock", activity,
                (key, result) -> picked.set(result.getString("storeId")));

        // sizes 8 and 10; size 8 (in stock) is chosen to begin with
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.check_store_stock_sizes)).getChildCount());
        ((EditText) activity.findViewById(R.id.check_store_stock_postcode)).setText("M1 1AA");
        activity.findViewById(R.id.check_store_stock_search).performClick();

        RecyclerView stores = activity.findViewById(R.id.check_store_stock_list);
        StandIn.waitFor(server, "shops", () -> stores.getAdapter() != null && stores.getAdapter().getItemCount() > 0);
        assertTrue(server.getRequests().toString(), server.getRequests().stream().anyMatch(r ->
                r.startsWith("GET /stores/standinuk/products/16080100.0001/stockchecker?") && r.contains("location=M1")));
        // five shops asked for; the nearest is Manchester Arndale, holding one hoodie of size 8
        assertEquals(5, stores.getAdapter().getItemCount());
        stores.measure(0, 0);
        stores.layout(0, 0, 1000, 2000);
        TextView address = stores.getChildAt(0).findViewById(R.id.address);
        assertTrue(address.getText().toString(), address.getText().toString().startsWith("Arndale Centre"));
        assertEquals("Low stock", ((TextView) stores.getChildAt(0).findViewById(R.id.stock_status)).getText().toString());

        stores.getChildAt(0).findViewById(R.id.stock_row_parent).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("100", picked.get());
    }
}
