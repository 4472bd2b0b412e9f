/*
 * Runs SettingsActivity under Robolectric without a server. One test taps the first settings row
 * and checks that the licence text is shown. The other taps the second row, picks "IE" from the
 * country list, and checks what is saved and what is started. Picking a country ends the process,
 * so that test blocks System.exit through a SecurityManager from Device and restores the previous
 * manager whatever happens.
 */
package com.jd.jdsports.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.ifa.R;
import com.jd.jdsports.AfterFirstLaunchApplication;
import com.jd.jdsports.Device;
import com.jd.jdsports.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Settings: the licences row opens the licence page, and a country picked in the
 * country list is saved with its store choice and the app restarts. Its own class, as the restart
 * leaves the app's singletons set for the new country.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterFirstLaunchApplication.class)
public class SettingsTest {

    @Test
    public void licencesRowOpensTheLicencePage() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((ListView) settings.findViewById(R.id.settings_list)).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        TextView licences = settings.findViewById(R.id.licence_text);
        assertEquals(settings.getString(R.string.licence_text), licences.getText().toString());
        assertTrue(licences.isShown());
    }

    @Test
    @SuppressWarnings("removal")
    public void countryPickedInSettingsIsSavedAndTheAppRestarts() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView rows = settings.findViewById(R.id.settings_list);
        // Row 1 opens the country list.
        rows.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        ListView countries = settings.findViewById(R.id.country_list);
        // Position 2 of the country adapter must be "IE" before it is picked.
        assertEquals("IE", countries.getAdapter().getItem(2));

        // switchCountry ends the process once the new country is saved: stop it there
        SecurityManager previous = Device.stopProcessExit();
        try {
            countries.performItemClick(null, 2, 2);
            fail("the app did not restart");
        } catch (SecurityException exit) {
            // The blocked exit surfaces as a SecurityException whose message carries the exit
            // status, here 0.
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // The previous manager is put back whether or not the click threw, so the block does
            // not outlive this test.
            System.setSecurityManager(previous);
        }
        SharedPreferences prefs = settings.getSharedPreferences("FasciaConfigPrefsFile", Context.MODE_PRIVATE);
        // Both the country and the store are saved as "IE" in the "FasciaConfigPrefsFile"
        // preferences.
        assertEquals("IE", prefs.getString("selectedCountry", null));
        assertEquals("IE", prefs.getString("selectedStore", null));
        // The restart is recorded as a started MainActivity, and settings itself is finishing.
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

}
