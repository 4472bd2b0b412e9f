/*
 * Drives the membership flow of JDXUnlimitedActivity under Robolectric against a StandInServer,
 * which is started on the port of the app's base URL before each test and stopped after it. Each
 * test opens the activity through openLoyalty, clicks views, then polls with StandIn.waitFor until
 * the expected fragment, view state or server request appears. The helpers chain: buyMembership
 * runs MainActivity so the loyalty configuration loads, then calls signIn and taps buy, and
 * payForBasket hosts PaymentFragment in a bare activity. The basket, the payment authoriser and
 * the signed-in customer are shared singletons, so setup clears the cart and teardown resets the
 * authoriser and logs out.
 */
package com.jd.jdsports.ui.jdxunlimited;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import org.robolectric.RuntimeEnvironment;

import app.cart2.CartManager;
import app.config.AppEnvironment;
import app.config.ConfigApi;
import app.config.ConfigManager;
import app.customer.account.CustomerAccount;
import app.customer.account.CustomerManager;
import app.customer.account.TokenStore;

import com.google.gson.JsonObject;
import com.jd.ifa.R;
import com.jd.jdsports.UserPath;
import com.jd.jdsports.AfterFirstLaunchApplication;
import com.jd.jdsports.StandIn;
import com.jd.jdsports.WebPage;
import com.jd.jdsports.ui.MainActivity;
import com.jd.jdsports.ui.checkout.CheckoutActivity;
import com.jd.jdsports.ui.checkout.payment.PaymentFragment;
import com.jd.jdsports.ui.jdxunlimited.activity.JDXUnlimitedActivity;
import com.jd.jdsports.ui.jdxunlimited.fragments.DatePickerFragment;
import com.jd.jdsports.ui.jdxunlimited.fragments.jdxunlimitedenrolled.JDXUnlimitedEnrolledFragment;
import com.jd.jdsports.ui.jdxunlimited.fragments.jdxunlimitedhome.JDXUnlimitedHomeFragment;
import com.jd.jdsports.ui.jdxunlimited.fragments.jdxunlimitedinfopage.JDXUnlimitedInfoFragment;
import com.jd.jdsports.ui.jdxunlimited.fragments.jdxunlimitedlogin.JDXUnlimitedLoginDialogFragment;
import com.jd.jdsports.ui.jdxunlimited.fragments.jdxunlimitedpurchase.JDXUnlimitedPurchaseFragment;
import com.jd.jdsports.ui.jdxunlimited.fragments.jdxunlimitedregister.JDXUnlimitedRegisterFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.CustomerRoutes;
import server.MembershipRoutes;
import server.PaymentProvider;
import server.PaymentRoutes;
import server.StandInServer;

/**
 * The membership screens against the stand-in server, each started as the menu's "loyalty" route
 * starts JDXUnlimitedActivity (DeepLinkNavigator.openLoyalty): the hub's routing, the enrol home,
 * sign-in, the details form, buying, the status reached only through a paid membership order, and
 * the info pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterFirstLaunchApplication.class)
public class MembershipJobsTest {
    /**
     * Set by startServer and used by every test and helper to wait on and inspect received
     * requests; it stays null until a start succeeds, and that is what ends the retry loop.
     */
    private StandInServer server;

    @Before
    public void startServer() throws InterruptedException {
        // the port the app's settings name; other test runs on this machine may hold it a while
        for (int tries = 0; server == null; tries++) {
            try {
                // The port comes from AppEnvironment's base URL because the app under test sends
                // its calls there.
                server = StandInServer.start(Uri.parse(AppEnvironment.getInstance().getBaseUrl()).getPort());
            } catch (IllegalStateException busy) {
                // Allows 301 attempts with one-second sleeps between them, about five minutes in
                // all, before the busy-port exception is rethrown and the test errors.
                if (tries == 300) {
                    throw busy;
                }
                Thread.sleep(1000);
            }
        }
        // CartManager is a singleton that outlives each test, so a membership left in the basket
        // by an earlier buy test would change the quantity asserted later.
        CartManager.getInstance().clearCart();
    }

    @After
    public void stopServer() {
        // PaymentProvider keeps its authoriser statically; clearing it stops the
        // approve-everything lambda of the paid test from carrying into later tests.
        PaymentProvider.setAuthoriser(null);
        // Logs out before the server stops so the next test starts signed out, which the
        // signed-out hub test depends on.
        customers().logout(RuntimeEnvironment.getApplication());
        server.stop();
    }

    @Test
    public void signedOutHubShowsEnrolHomeWithoutFetchingACustomer() throws Exception {
        JDXUnlimitedActivity activity = openLoyalty();

        assertTrue(shown(activity) instanceof JDXUnlimitedHomeFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.jdx_unlimited_home_join).getVisibility());
        // Signed out, the hub must not call any customer route; the whole request log is searched
        // as one string.
        assertFalse(server.getRequests().toString().contains("/customers/"));
    }

    @Test
    public void enrolHomeJoinOpensSignInSheetAndContinueOpensDetailsForm() throws Exception {
        JDXUnlimitedActivity activity = openLoyalty();

        activity.findViewById(R.id.jdx_unlimited_home_join).performClick();
        idle();
        // The join button shows the sign-in sheet as a dialog fragment under the tag
        // jdx_unlimited_login; it is dismissed at once so the home's continue button can be
        // clicked next.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("jdx_unlimited_login") instanceof JDXUnlimitedLoginDialogFragment);
        ((JDXUnlimitedLoginDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("jdx_unlimited_login")).dismissNow();

        activity.findViewById(R.id.jdx_unlimited_home_continue).performClick();
        // Continue skips sign-in and goes straight to the details form; the fragment swap may land
        // later, so this polls instead of asserting.
        StandIn.waitFor(server, "details form", () -> shown(activity) instanceof JDXUnlimitedRegisterFragment);
    }

    @Test
    public void signInWithoutMembershipOpensBuyScreen() throws Exception {
        JDXUnlimitedActivity activity = signIn("jane.smith@example.com", "Password1");

        StandIn.waitFor(server, "buy screen", () -> shown(activity) instanceof JDXUnlimitedPurchaseFragment);
        // The exact request line must be in the log, including the channel and the loyalty
        // expansion; the buy screen, not the status screen, is what follows for this account.
        assertTrue(server.getRequests().contains("GET /stores/standinuk/customers/1001?channel=android-app-phone&expand=loyalty"));
        assertTrue(customers().isLoggedIn(activity));
    }

    @Test
    public void detailsFormLooksUpPostcodeAndCreatesAccountThenOffersMembership() throws Exception {
        JDXUnlimitedActivity activity = openLoyalty();
        activity.findViewById(R.id.jdx_unlimited_home_continue).performClick();
        StandIn.waitFor(server, "details form", () -> shown(activity) instanceof JDXUnlimitedRegisterFragment);
        // The country spinner fills from a fetch, and two entries are expected before the postcode
        // lookup is used.
        StandIn.waitFor(server, "countries", () -> ((Spinner) activity.findViewById(R.id.jdx_register_country)).getCount() == 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.jdx_register_postcode_container).getVisibility());

        type(activity, R.id.jdx_register_postcode, "bl9 0aa");
        activity.findViewById(R.id.jdx_register_find_address).performClick();
        LinearLayout found = activity.findViewById(R.id.jdx_register_address_list);
        // the typed first line, then the three addresses of the postcode
        StandIn.waitFor(server, "addresses", () -> found.getChildCount() == 4);
        found.getChildAt(2).performClick();
        assertEquals("3 Market Street", text(activity, R.id.jdx_register_address_line_1));

        type(activity, R.id.jdx_register_first_name, "Sam");
        type(activity, R.id.jdx_register_last_name, "Jones");
        type(activity, R.id.jdx_register_email, "sam.jones@example.com");
        type(activity, R.id.jdx_register_phone, "07700900456");
        type(activity, R.id.jdx_register_password, "Password1");
        type(activity, R.id.jdx_register_confirm_password, "Password1");
        type(activity, R.id.jdx_register_house_name, "3");
        activity.findViewById(R.id.jdx_register_gender_female).performClick();
        activity.findViewById(R.id.jdx_register_dob).performClick();
        idle();
        ((DatePickerFragment) activity.getSupportFragmentManager().findFragmentByTag("jdx_unlimited_dob"))
                .onDateSet(null, 1990, 4, 15);
        activity.findViewById(R.id.jdx_register_submit).performClick();

        StandIn.waitFor(server, "buy screen", () -> shown(activity) instanceof JDXUnlimitedPurchaseFragment);
        // CustomerRoutes reads back what the server stored under the customer id the app now
        // holds, so these checks cover the sent payload rather than the screen.
        JsonObject created = CustomerRoutes.customer("standinuk", customers().getCustomerId(activity));
        assertEquals("15-05-1990", created.get("dateOfBirth").getAsString());
        assertEquals("F", created.get("gender").getAsString());
        // the found address's second line and town go out as its second line and region
        JsonObject address = created.getAsJsonArray("addresses").get(0).getAsJsonObject();
        assertEquals("Bury", address.get("address2").getAsString());
        assertEquals("Manchester", address.get("county").getAsString());
    }

    @Test
    public void buyingPutsMembershipInBasketAndOpensCheckoutButUnpaidMakesNoMember() throws Exception {
        JDXUnlimitedActivity activity = buyMembership();

        // Buying adds exactly one of item 999999 to the singleton basket.
        assertEquals(1, CartManager.getInstance().getProductQuantity("999999"));
        // buyMembership only peeked at this intent, so it is still queued and can be taken here.
        Intent checkout = shadowOf(activity).getNextStartedActivity();
        assertEquals(CheckoutActivity.class.getName(), checkout.getComponent().getClassName());
        // the stand-in payment provider declines, so no order and no membership
        payForBasket();
        assertTrue(PaymentRoutes.orders("standinuk").isEmpty());
        // Customer 1002's loyalty record is still not enrolled after the declined payment.
        assertFalse(MembershipRoutes.loyalty("standinuk", "1002").get("enrolled").getAsBoolean());
    }

    @Test
    public void paidMembershipShowsStatusWithDatesAndLeaveSignsOut() throws Exception {
        buyMembership();
        // Approves every authorisation so that tapping Pay on the hosted page produces an order;
        // stopServer clears it again.
        PaymentProvider.setAuthoriser((method, payment) -> true);
        payForBasket();
        StandIn.waitFor(server, "membership order", () -> !PaymentRoutes.orders("standinuk").isEmpty());

        // Opening the hub again after the paid order routes to the status screen.
        JDXUnlimitedActivity activity = openLoyalty();
        StandIn.waitFor(server, "status screen", () -> shown(activity) instanceof JDXUnlimitedEnrolledFragment);
        SimpleDateFormat month = new SimpleDateFormat("MM/yyyy", Locale.getDefault());
        Calendar end = Calendar.getInstance();
        // The status screen shows only month and year: it starts in the current month and ends in
        // the same month one year later, for example month M of year Y and month M of year Y+1.
        end.add(Calendar.YEAR, 1);
        assertEquals(month.format(new Date()), text(activity, R.id.jdx_unlimited_start_date));
        assertEquals(month.format(end.getTime()), text(activity, R.id.jdx_unlimited_end_date));

        activity.findViewById(R.id.jdx_unlimited_leave).performClick();
        // Leave signs the customer out and starts MainActivity.
        assertFalse(customers().isLoggedIn(activity));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void infoBarOpensTheStorePageOfThatType() throws Exception {
        JDXUnlimitedActivity activity = openLoyalty();

        activity.findViewById(R.id.jdx_unlimited_terms_conditions).performClick();
        StandIn.waitFor(server, "info page", () -> shown(activity) instanceof JDXUnlimitedInfoFragment);
        WebView page = activity.findViewById(R.id.jdx_unlimited_info_content);
        // The info fragment loads the fetched page into the web view as data, so this waits until
        // loadDataWithBaseURL has been called.
        StandIn.waitFor(server, "page content", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);

        // The terms and conditions bar fetches the store page of type member-terms.
        assertTrue(server.getRequests().toString().contains("GET /stores/standinuk/pages/member-terms"));
        // the stored "it\'s" is shown as "it's"
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("it's personal to you"));
    }

    /** Signs in through the enrol home's sign-in sheet. */
    private JDXUnlimitedActivity signIn(String email, String password) throws InterruptedException {
        JDXUnlimitedActivity activity = openLoyalty();
        activity.findViewById(R.id.jdx_unlimited_home_join).performClick();
        idle();
        // The fields are found through the sheet's own view, because the dialog fragment's views
        // are not in the activity's hierarchy.
        JDXUnlimitedLoginDialogFragment sheet = (JDXUnlimitedLoginDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("jdx_unlimited_login");
        ((EditText) sheet.getView().findViewById(R.id.customer_login_email_address_value)).setText(email);
        ((EditText) sheet.getView().findViewById(R.id.customer_login_password_value)).setText(password);
        // Returns right after the click; callers then wait for whichever screen the sign-in leads
        // to.
        sheet.getView().findViewById(R.id.customer_login_login_button).performClick();
        return activity;
    }

    /** Signs in (after the app's start has loaded the store's configurations) and taps buy. */
    private JDXUnlimitedActivity buyMembership() throws InterruptedException {
        // Running MainActivity first lets the app's start load the store's configurations, and the
        // purchase flow needs the loyalty one.
        Robolectric.buildActivity(MainActivity.class).setup();
        StandIn.waitFor(server, "loyalty configuration", () -> ConfigManager.getInstance(ConfigApi.getInstance()).getLoyaltyConfig() != null);
        JDXUnlimitedActivity activity = signIn("alex.brown@example.com", "Password2");
        StandIn.waitFor(server, "buy screen", () -> shown(activity) instanceof JDXUnlimitedPurchaseFragment);
        activity.findViewById(R.id.jdx_unlimited_buy).performClick();
        // peek rather than get leaves the checkout intent queued for the caller's
        // getNextStartedActivity.
        StandIn.waitFor(server, "checkout", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return activity;
    }

    /**
     * Pays the basket by card on the checkout's payment screen: the pay button of the provider's
     * hosted page, in the phone's web view.
     */
    private void payForBasket() throws Exception {
        // A bare FragmentActivity hosts the payment fragment because the checkout intent is never
        // launched.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its web view can be found straight
        // after.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, PaymentFragment.newInstance(1, null)).commitNow();
        WebView webView = activity.findViewById(R.id.payment_web_view);
        StandIn.waitFor(server, "hosted page", () -> WebPage.of(webView).has("Pay"));
        WebPage.of(webView).tap("Pay");
        // Waits until the app has sent the hosted page's result to the server.
        StandIn.waitFor(server, "payment result", () -> server.getRequests().toString().contains("/hostedpaymentresult"));
        // The short sleep and the main-looper idle let the app handle the server's reply before
        // callers check orders or loyalty.
        Thread.sleep(200);
        idle();
    }

    private static void type(JDXUnlimitedActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(JDXUnlimitedActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** JDXUnlimitedActivity from the Shop menu's membership row, after its first fetches. */
    private JDXUnlimitedActivity openLoyalty() throws InterruptedException {
        // Follows the menu rows My Account then Unlimited Membership and builds the
        // JDXUnlimitedActivity that this starts.
        JDXUnlimitedActivity activity = UserPath.started(UserPath.menu(server, "My Account", "Unlimited Membership"), JDXUnlimitedActivity.class);
        // The activity places its first fragment only after its fetches, so the screen is not
        // ready until the content frame is filled.
        StandIn.waitFor(server, "a membership screen", () -> shown(activity) != null);
        return activity;
    }

    /**
     * Builds the manager from the same account and token singletons the app uses, so its login
     * state is the app's.
     */
    private static CustomerManager customers() {
        return CustomerManager.getInstance(CustomerAccount.getInstance(), TokenStore.getInstance());
    }

    private static Fragment shown(JDXUnlimitedActivity activity) {
        // Returns null until a screen has been placed in the content frame, which openLoyalty
        // waits for.
        return activity.getSupportFragmentManager().findFragmentById(R.id.jdx_unlimited_content_frame);
    }

    private static void idle() {
        // Runs the main looper's queued tasks so that posted fragment transactions and dialogs
        // take effect before the next lookup.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
