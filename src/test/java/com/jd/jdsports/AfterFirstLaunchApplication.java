package com.jd.jdsports;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.jd.jdsports.appsettings.FasciaConfig;

import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/**
 * JDApplication as after its first launch: the first launch saves the store's country and the
 * store choice "Automatic" to "FasciaConfigPrefsFile" (FasciaConfig.switchCountry) and restarts
 * the process, which Robolectric cannot do, so the tests and the start command begin with them
 * saved: by default "GB", the country of the open store in res/raw/fascia_properties. With the
 * setting -Dregion=XX (e.g. IE) the phone's region is XX and the app's own first launch runs
 * there: FasciaConfig picks the store from the locale and saves its country as switchCountry does;
 * the process exit that follows is the restart, after which the app starts as usual.
 */
public class AfterFirstLaunchApplication extends JDApplication {

    @Override
    public void onCreate() {
        String region = System.getProperty("region", "");
        if (!region.isEmpty()) {
            firstLaunch(region);
        } else {
            getSharedPreferences("FasciaConfigPrefsFile", Context.MODE_PRIVATE).edit()
                    .putString("selectedCountry", country())
                    .putString("selectedStore", store())
                    .commit();
        }
        super.onCreate();
    }

    /** The app's first launch on a phone set to that region, up to the restart it asks for. */
    private void firstLaunch(String region) {
        RuntimeEnvironment.setQualifiers("+" + Locale.getDefault().getLanguage() + "-r" + region);
        Locale.setDefault(new Locale(Locale.getDefault().getLanguage(), region));
        SecurityManager previous = Device.stopProcessExit();
        try {
            FasciaConfig.getInstance().loadFasciaProperties(this);
        } catch (SecurityException exit) {
            if (!String.valueOf(exit.getMessage()).startsWith("exit ")) {
                throw exit;
            }
        } finally {
            System.setSecurityManager(previous);
        }
        // the restart's MainActivity is the one the phone then launches
        shadowOf(this).clearNextStartedActivities();
    }

    protected String country() {
        return "GB";
    }

    /** "Automatic" or the country whose store was picked in settings. */
    protected String store() {
        return "Automatic";
    }
}
