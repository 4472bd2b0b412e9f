package com.jd.jdsports;

import android.content.Context;

/**
 * JDApplication as after its first launch: the first launch saves the store's country and the
 * store choice "Automatic" to "FasciaConfigPrefsFile" (FasciaConfig.switchCountry) and restarts
 * the process, which Robolectric cannot do, so the tests and the start command begin with them
 * saved: by default "GB", the country of the open store in res/raw/fascia_properties.
 */
public class AfterFirstLaunchApplication extends JDApplication {

    @Override
    public void onCreate() {
        getSharedPreferences("FasciaConfigPrefsFile", Context.MODE_PRIVATE).edit()
                .putString("selectedCountry", country())
                .putString("selectedStore", store())
                .commit();
        super.onCreate();
    }

    protected String country() {
        return "GB";
    }

    /** "Automatic" or the country whose store was picked in settings. */
    protected String store() {
        return "Automatic";
    }
}
