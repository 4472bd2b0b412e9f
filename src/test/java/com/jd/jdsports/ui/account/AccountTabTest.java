/*
 * Drives the account tab of MainActivity under Robolectric against a local HTTP server that
 * listens on the port of the app's configured base URL. Each test starts on the login screen, acts
 * through helpers that type into, tap and read views of whichever fragment currently fills the
 * account holder's container, and checks both the shown text and the customer record the server
 * keeps. Work the app posts to the main looper runs through idle(), while replies from the network
 * are awaited by polling in waitFor. Expected messages come from the app's own error lookup by
 * code, so the wording is not repeated here.
 */
package com.jd.jdsports.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.jd.ifa.R;
import com.jd.jdsports.AfterFirstLaunchApplication;
import com.jd.jdsports.ui.MainActivity;
import com.jd.jdsports.ui.account.addressedit.AddressEditFragment;
import com.jd.jdsports.ui.account.customer.CustomerAccountFragment;
import com.jd.jdsports.ui.account.login.CustomerLoginFragment;
import com.jd.jdsports.ui.navigationcontainers.AccountFragmentHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import app.config.AppEnvironment;
import server.CustomerRoutes;
import server.StandInServer;

/**
 * The Account tab from the app's start against the stand-in server: sign in (field and password
 * errors), password reset, create account, my account, details, addresses, stored cards, sign
 * out. The seeded customer is jane.smith@example.com / Password1 (id 1001, store standinuk).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterFirstLaunchApplication.class)
public class AccountTabTest {
    /**
     * Store key used both to read the server's customer record and in the request path the sign-in
     * test expects; the two must agree.
     */
    private static final String STORE = "standinuk";
    private StandInServer server;
    private MainActivity activity;

    @Before
    public void start() {
        // Taking the port from the app's base URL makes the app's requests reach this server with
        // no change to its configuration; the server starts before the activity so the first
        // requests find it.
        server = StandInServer.start(Uri.parse(AppEnvironment.getInstance().getBaseUrl()).getPort());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Selecting the account item queues a fragment transaction; the idle that follows runs it,
        // so screen() finds the login fragment.
        activity.selectMenuItem(R.id.menu_account);
        idle();
    }

    @After
    public void stop() {
        // Runs even when a test fails, which frees the port for the next test's start.
        server.stop();
    }

    private static void idle() {
        // Runs every task queued on the paused main looper, but not work on background threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls the condition until it holds or ten seconds pass; the deadline is checked before each
     * pass, so a timeout fails the test with the server's request log in its message.
     */
    private void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue(what + " within 10 s; requests: " + server.getRequests(), System.currentTimeMillis() < end);
            idle();
            try {
                // Sleeping between passes gives background threads time to deliver replies, which
                // the next idle then runs on the main looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Rethrown unchecked so neither the helpers nor the tests need a throws clause.
                throw new IllegalStateException(e);
            }
        }
        // Runs whatever was queued by the work that made the condition true, before the caller
        // asserts.
        idle();
    }

    private AccountFragmentHolder holder() {
        // The cast holds only while the account tab is selected; any other current fragment throws
        // ClassCastException.
        return (AccountFragmentHolder) activity.getCurrentFragment();
    }

    private Fragment screen() {
        // Looked up again on each call, so helpers always act on the current screen as navigation
        // replaces it.
        return holder().getChildFragmentManager().findFragmentById(R.id.my_account_fragment_container);
    }

    private View view(int id) {
        // requireView throws if the screen has no view yet, which is why taps idle before views
        // are read.
        return screen().requireView().findViewById(id);
    }

    private void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void tap(int id) {
        // The click listener runs at once; the idle then runs posted work such as fragment
        // transactions, but network results still need waitFor.
        view(id).performClick();
        idle();
    }

    /** Taps the button with this text among the screen's views. */
    private void tapText(String text) {
        // Depth-first search from the screen's root; when several rows carry the same label, the
        // first in child order is the one tapped.
        Button button = findButton((ViewGroup) screen().requireView(), text);
        assertNotNull("no button " + text, button);
        button.performClick();
        idle();
    }

    private static Button findButton(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Exact, case-sensitive match on the button's text.
            if (child instanceof Button && text.equals(((Button) child).getText().toString())) {
                return (Button) child;
            }
            // Only containers are searched into; a miss returns null, which tapText turns into an
            // assertion failure.
            if (child instanceof ViewGroup) {
                Button found = findButton((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private String message(int code) {
        return com.jd.jdsports.util.AppUtils.getErrorMessage(activity, code);
    }

    private JsonObject customer() {
        // Read afresh on each call, so assertions see the server's state after the app's latest
        // requests.
        return CustomerRoutes.customer(STORE, "1001");
    }

    private void signIn() {
        type(R.id.login_email, "jane.smith@example.com");
        type(R.id.login_password, "Password1");
        tap(R.id.login_sign_in_button);
        // Requiring the card row to be visible as well as the fragment type keeps callers from
        // reading account fields before that row is shown.
        waitFor("the account screen", () -> screen() instanceof CustomerAccountFragment
                && view(R.id.account_card_row).getVisibility() == View.VISIBLE);
    }

    @Test
    public void signInReportsEmptyFieldAndWrongPasswordThenShowsAccount() {
        assertTrue(screen() instanceof CustomerLoginFragment);
        type(R.id.login_email, "jane.smith@example.com");
        tap(R.id.login_sign_in_button);
        // Asserted with no wait: with the password empty the message is set before any request is
        // made.
        assertEquals(message(8), text(R.id.login_message));

        type(R.id.login_password, "wrong1234");
        tap(R.id.login_sign_in_button);
        // A wrong password needs a server reply, so this message is awaited.
        waitFor("the wrong-password message", () -> message(9).equals(text(R.id.login_message)));
        assertTrue(screen() instanceof CustomerLoginFragment);

        signIn();
        // my account: name, email, default addresses, first stored card
        assertEquals("Jane Smith", text(R.id.account_full_name));
        assertEquals("jane.smith@example.com", text(R.id.account_email));
        assertEquals("1 Market Street, Bury, Manchester, BL9 0AA", text(R.id.account_billing_address));
        assertEquals("VISA **** **** **** 1111 03/2030", text(R.id.account_card_text));
        // The request log holds method, path and query as one string, so this checks the exact
        // fetch the app made.
        assertTrue(server.getRequests().contains("GET /stores/standinuk/customers/1001?channel=android-app-phone&expand=loyalty"));
    }

    @Test
    public void forgotPasswordSendsResetForLoginEmail() {
        type(R.id.login_email, "jane.smith@example.com");
        tap(R.id.login_forgot_password_button);
        waitFor("the reset message", () -> message(43).equals(text(R.id.login_message)));
        // The server counts reset requests on the record; 1 shows a single reset was sent for the
        // typed email.
        assertEquals(1, customer().get("passwordResetRequests").getAsInt());

        type(R.id.login_guest_email, "nobody@example.com");
        tap(R.id.login_guest_reset_button);
        waitFor("the reset failure", () -> message(2).equals(text(R.id.login_message)));
    }

    @Test
    public void createAccountWithLookedUpAddressSignsIn() {
        tap(R.id.login_create_account_button);
        // The countries arrive asynchronously; the spinner is empty until they do.
        waitFor("the countries", () -> ((android.widget.Spinner) view(R.id.create_account_country)).getCount() > 0);
        type(R.id.create_account_first_name, "Sam");
        type(R.id.create_account_last_name, "Jones");
        type(R.id.create_account_email, "sam.jones@example.com");
        type(R.id.create_account_password, "Secret123");
        type(R.id.create_account_confirm_password, "Secret124");
        type(R.id.create_account_telephone, "07700900999");
        tap(R.id.create_account_submit);
        // Mismatched passwords are caught locally, so the message is there without waiting.
        assertEquals(message(64), text(R.id.create_account_message));

        type(R.id.create_account_confirm_password, "Secret123");
        android.widget.Spinner countries = (android.widget.Spinner) view(R.id.create_account_country);
        // No break: if the name appeared twice the last match would stay selected; if absent the
        // selection is unchanged.
        for (int i = 0; i < countries.getCount(); i++) {
            if ("United Kingdom".equals(countries.getItemAtPosition(i))) {
                countries.setSelection(i);
            }
        }
        type(R.id.create_account_postcode, "bl9 0aa");
        tap(R.id.create_account_find_postcode);
        waitFor("the postcode addresses", () -> ((ViewGroup) view(R.id.create_account_postcode_results)).getChildCount() > 0);
        tapText("3 Market Street, Manchester, BL9 0AA");
        assertEquals("3 Market Street", text(R.id.create_account_address1));
        tap(R.id.create_account_submit);
        // Reaching the account screen with the new name shows that creating the account also signs
        // in.
        waitFor("the new account", () -> screen() instanceof CustomerAccountFragment
                && "Sam Jones".equals(text(R.id.account_full_name)));
        assertTrue(text(R.id.account_billing_address).startsWith("3 Market Street"));
    }

    @Test
    public void detailsSaveNameAndTelephone() {
        signIn();
        tap(R.id.account_details_button);
        idle();
        assertEquals("jane.smith@example.com", text(R.id.details_email));
        assertEquals("07700900123", text(R.id.details_telephone));
        type(R.id.details_first_name, "");
        tap(R.id.details_save_button);
        // An empty first name is rejected locally, before any save request.
        assertEquals(message(39), text(R.id.details_message));

        type(R.id.details_first_name, "Janet");
        tap(R.id.details_save_button);
        waitFor("the saved message", () -> message(42).equals(text(R.id.details_message)));
        // Confirms the change reached the server, not just the form.
        assertEquals("Janet", customer().get("firstName").getAsString());
    }

    @Test
    public void addressBookSetsDefaultDeletesAndAddsWithLookupAndCountry() {
        signIn();
        tap(R.id.account_address_book_button);
        idle();
        tapText(activity.getString(R.string.account_set_default));
        // The first "set default" button in child order moves the primary flag from the address at
        // index 0 to the one at index 1.
        waitFor("the new default", () -> customer().getAsJsonArray("addresses").get(1).getAsJsonObject().get("isPrimaryAddress").getAsBoolean());
        assertFalse(customer().getAsJsonArray("addresses").get(0).getAsJsonObject().get("isPrimaryAddress").getAsBoolean());

        tapText(activity.getString(R.string.account_delete));
        waitFor("the deleted address", () -> customer().getAsJsonArray("addresses").size() == 1);
        // After the delete, address 2002 is the only one left.
        assertEquals("2002", customer().getAsJsonArray("addresses").get(0).getAsJsonObject().get("id").getAsString());

        tap(R.id.addresses_add_button);
        idle();
        type(R.id.address_edit_first_name, "Jane");
        type(R.id.address_edit_last_name, "Smith");
        tap(R.id.address_edit_country);
        // The country picker is a dialog fragment added under this tag to the holder's child
        // manager, not a screen in the container.
        DialogFragment countries = (DialogFragment) holder().getChildFragmentManager().findFragmentByTag("CountrySelectorFragment");
        assertNotNull(countries);
        ((androidx.appcompat.app.AlertDialog) countries.getDialog()).getListView().performItemClick(null, 1, 1);
        idle();
        assertEquals("Ireland", text(R.id.address_edit_country));
        assertEquals("+353", text(R.id.address_edit_telephone));

        type(R.id.address_edit_postcode, "BL9 0AA");
        tap(R.id.address_edit_find_postcode);
        // The lookup dialog opens only after the postcode reply arrives.
        waitFor("the lookup dialog", () -> holder().getChildFragmentManager().findFragmentByTag("AddressLookupSelectorFragment") != null);
        DialogFragment lookup = (DialogFragment) holder().getChildFragmentManager().findFragmentByTag("AddressLookupSelectorFragment");
        ((androidx.appcompat.app.AlertDialog) lookup.getDialog()).getListView().performItemClick(null, 0, 0);
        idle();
        // Position 0 of the lookup fills the first address line.
        assertEquals("1 Market Street", text(R.id.address_edit_address1));
        tap(R.id.address_edit_save);
        waitFor("the added address", () -> customer().getAsJsonArray("addresses").size() == 2);
        JsonObject added = customer().getAsJsonArray("addresses").get(1).getAsJsonObject();
        // The new address is appended at index 1 and carries the locale and phone prefix of the
        // chosen country.
        assertEquals("ie", added.get("locale").getAsString());
        assertEquals("+353", added.get("phone").getAsString());
    }

    @Test
    public void editedAddressKeepsItsTelephone() {
        signIn();
        tap(R.id.account_address_book_button);
        idle();
        tapText(activity.getString(R.string.account_edit));
        // The edit screen fills its fields asynchronously, so both its type and the loaded address
        // are awaited.
        waitFor("the address to edit", () -> screen() instanceof AddressEditFragment && "1 Market Street".equals(text(R.id.address_edit_address1)));
        assertEquals("07700900123", text(R.id.address_edit_telephone));
        type(R.id.address_edit_address1, "5 Market Street");
        tap(R.id.address_edit_save);
        waitFor("the saved address", () -> "5 Market Street".equals(customer().getAsJsonArray("addresses").get(0).getAsJsonObject().get("address1").getAsString()));
        // Saving a changed first line leaves the stored telephone unchanged.
        assertEquals("07700900123", customer().getAsJsonArray("addresses").get(0).getAsJsonObject().get("phone").getAsString());
    }

    @Test
    public void storedCardsRemoveCard() {
        signIn();
        tap(R.id.account_stored_cards_button);
        idle();
        tapText(activity.getString(R.string.account_remove_card));
        waitFor("the removed card", () -> customer().getAsJsonArray("cards").size() == 1);
        // The view updates after the server does, so it is awaited separately; with one card left
        // the list holds two child views, the first being that card's text.
        waitFor("one card left", () -> ((ViewGroup) view(R.id.stored_cards_list)).getChildCount() == 2);
        assertEquals("MASTERCARD **** **** **** 4444 11/2029", ((TextView) ((ViewGroup) view(R.id.stored_cards_list)).getChildAt(0)).getText().toString());
    }

    @Test
    public void signOutReturnsToLoginAndClearsSession() {
        signIn();
        tap(R.id.account_sign_out_button);
        idle();
        assertTrue(screen() instanceof CustomerLoginFragment);
        // Signing out removes the stored customer id; the null default means the key is absent.
        assertNull(activity.getSharedPreferences("oauth2.0token", Context.MODE_PRIVATE).getString("customer_id", null));
    }
}
