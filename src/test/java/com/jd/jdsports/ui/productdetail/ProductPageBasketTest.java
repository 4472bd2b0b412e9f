/*
 * Drives the product page's basket and wishlist buttons under Robolectric against a local server
 * that is started fresh for each test. Each test checks what the size dialog leads to: a cart line
 * read back from the server, the mini basket sheet and its checkout, customisation fields sent
 * with the size, or a wishlist item kept on the device. pickSize is the path every test shares. It
 * builds the page from an intent carrying the sku, waits for the product, taps a button, flushes
 * the main looper so the dialog exists, and taps one size chip.
 */
package com.jd.jdsports.ui.productdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.ifa.R;
import com.jd.jdsports.AfterFirstLaunchApplication;
import com.jd.jdsports.StandIn;
import com.jd.jdsports.ui.checkout.CheckoutActivity;
import com.jd.jdsports.ui.productdetail.activity.ProductDetailActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.cart2.CartManager;
import app.product.ProductInfo;
import app.wishlist.WishListCache;
import app.wishlist.WishListRemote;
import app.wishlist.WishListRepository;
import server.StandInServer;

/**
 * The product page's size dialog as its basket and wishlist buttons open it, against the stand-in
 * server: the basket with the mini basket, a product's customisations, the on-device wishlist.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterFirstLaunchApplication.class)
public class ProductPageBasketTest {
    /**
     * Created in startServer and stopped in stopServer; helpers read its address and the requests
     * it recorded.
     */
    private StandInServer server;

    @Before
    public void startServer() throws InterruptedException {
        server = StandIn.start();
        // The cart singleton is cleared once the server is up, so each test starts from an empty
        // cart.
        CartManager.getInstance().clearCart();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens the page, waits for the product, taps the button and picks the size at index. */
    private ProductDetailActivity pickSize(String sku, int button, int index) throws InterruptedException {
        // The page reads the product code from the "sku" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("sku", sku);
        // setup() runs create, start and resume, so the page's views can be looked up straight
        // away.
        ProductDetailActivity activity = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        // The product arrives from the server after setup returns, so the button is tapped only
        // once the content view is visible.
        StandIn.waitFor(server, "product", () -> activity.findViewById(R.id.product_detail_content).getVisibility() == View.VISIBLE);
        activity.findViewById(button).performClick();
        // Idling the main looper runs the work the click posted, so the size dialog is showing
        // before getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup sizes = ShadowDialog.getLatestDialog().findViewById(R.id.chip_cloud);
        // every size shows in the dialog: the last one lies inside the sizes' laid-out height
        assertTrue(sizes.getChildAt(sizes.getChildCount() - 1).getBottom() <= sizes.getHeight());
        // Chips are counted in layout order; index 1 of "16069788" becomes the cart line
        // "16069788.0002" in the first test.
        sizes.getChildAt(index).performClick();
        return activity;
    }

    /**
     * Fetches the app's current cart from the server as raw JSON text, for substring checks. It
     * uses the cart id held by CartManager, so it finds a cart only after the app has created one.
     */
    private String cart() {
        try (InputStream in = new URL(server.getAddress() + "/stores/standinuk/carts/" + CartManager.getInstance().getCartId() + "?channel=x").openStream();
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return scanner.next();
        } catch (Exception e) {
            // Any failure, such as an error status or an empty body that leaves next() without a
            // token, yields "". Callers' contains checks are then simply false.
            return "";
        }
    }

    @Test
    public void addedSizeShowsInTheMiniBasketWhoseCheckoutOpensTheBasket() throws InterruptedException {
        // Size index 1 of "16069788" is expected as line "16069788.0002", which makes the subtotal
        // read £120.00.
        ProductDetailActivity activity = pickSize("16069788", R.id.product_detail_basket_button, 1);
        StandIn.waitFor(server, "mini basket", () -> {
            Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag("miniBasket");
            // The wait needs both the fragment tagged "miniBasket" and its view, because the view
            // exists only after the fragment has been created.
            return sheet != null && sheet.getView() != null;
        });
        assertTrue(cart().contains("\"16069788.0002\""));
        View sheet = activity.getSupportFragmentManager().findFragmentByTag("miniBasket").getView();
        assertEquals(1, ((RecyclerView) sheet.findViewById(R.id.mini_basket_list)).getAdapter().getItemCount());
        assertEquals("Subtotal: \u00a3120.00", ((TextView) sheet.findViewById(R.id.mini_basket_subtotal_text)).getText().toString());

        sheet.findViewById(R.id.mini_basket_checkout_button).performClick();
        // Robolectric records the started intent instead of launching it, so the checkout target
        // is read from that record.
        assertEquals(CheckoutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // another product goes into the cart that now exists, and the mini basket shows both lines
        ProductDetailActivity second = pickSize("16072002", R.id.product_detail_basket_button, 0);
        // The second page's wait ends only when its mini basket lists two lines, the earlier
        // product's and this one's.
        StandIn.waitFor(server, "mini basket with two lines", () -> {
            Fragment next = second.getSupportFragmentManager().findFragmentByTag("miniBasket");
            return next != null && next.getView() != null
                    && ((RecyclerView) next.getView().findViewById(R.id.mini_basket_list)).getAdapter().getItemCount() == 2;
        });
    }

    /** Adds the size at index from the product's page and waits for the mini basket it opens. */
    private View addToMiniBasket(String sku, int index) throws InterruptedException {
        // Unlike the first test, this helper also idles the looper after the sheet appears, so the
        // sheet's rows are bound before its view is returned.
        ProductDetailActivity activity = pickSize(sku, R.id.product_detail_basket_button, index);
        StandIn.waitFor(server, "mini basket", () -> {
            Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag("miniBasket");
            return sheet != null && sheet.getView() != null;
        });
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag("miniBasket").getView();
    }

    /**
     * Walks the tree depth-first and collects, in tree order, the text of every shown view with
     * this id. A matching view's children are not searched. A ViewGroup with the id that is not
     * shown is still descended into.
     */
    private static void shownTexts(View view, int id, List<String> found) {
        if (view.getId() == id && view.isShown()) {
            found.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shownTexts(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /**
     * The qualifiers fix a 411dp by 891dp xxhdpi screen for this test only. shownTexts skips
     * titles that are not shown, so both titles must be visible at that size.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void miniBasketShowsEveryPromotionGroup() throws InterruptedException {
        // two T-shirts, then two packs of ankle socks: two promotion groups, on the start's phone
        addToMiniBasket("16072002", 0);
        addToMiniBasket("16072002", 0);
        addToMiniBasket("16090014", 0);
        // Only the last sheet is read, after all four additions.
        View sheet = addToMiniBasket("16090014", 0);
        List<String> titles = new ArrayList<>();
        shownTexts(sheet, R.id.promo_group_title, titles);
        // List equality also checks the order of the titles and that no third shown title exists.
        assertEquals(List.of("Any 2 T-Shirts for \u00a335", "Any 2 Ankle Socks for \u00a38"), titles);
    }

    @Test
    public void customisationsAreAskedForAndGoToTheBasketWithTheSize() throws InterruptedException {
        // For "16072001", the size pick is expected to open an AlertDialog of customisation
        // fields, which becomes the latest dialog.
        pickSize("16072001", R.id.product_detail_basket_button, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog);
        ViewGroup fields = dialog.findViewById(R.id.customisation_fields);
        // label and field each: name, number, flag (its choices after "No Flag")
        ((EditText) fields.getChildAt(1)).setText("SMITH");
        ((Spinner) fields.getChildAt(5)).setSelection(1);
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The wait ends once the cart holds "16072001.0001" (size index 0) carrying the typed name
        // and the flag at spinner position 1, "England".
        StandIn.waitFor(server, "the customised line", () -> CartManager.getInstance().getCartId() != null
                && cart().contains("\"16072001.0001\"") && cart().contains("\"SMITH\"") && cart().contains("\"England\""));
    }

    @Test
    public void wishlistedSizeIsSavedOnTheDevice() throws InterruptedException {
        // Size index 1 is picked through the wishlist button rather than the basket button.
        pickSize("16069788", R.id.product_detail_wishlist_button, 1);
        Context context = RuntimeEnvironment.getApplication();
        // The toast text is compared with the app's own string resource, not a literal.
        assertEquals(context.getString(R.string.product_detail_wish_list_saved), ShadowToast.getTextOfLatestToast());
        // The repository is built from the cache and remote singletons. It is asked about an item
        // that carries only the size code "16069788.0002", with every other field null.
        assertTrue(WishListRepository.getInstance(WishListCache.getInstance(), WishListRemote.getInstance(context))
                .containsItem(new ProductInfo("16069788.0002", null, null, null, null, null, null, null)));
    }
}
