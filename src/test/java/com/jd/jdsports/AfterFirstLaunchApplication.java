package com.jd.jdsports;

import android.content.Context;

/**
 * JDApplication as after its first launch: the first launch saves the store's country and the
 * store choice "Automatic" to "FasciaConfigPrefsFile" (FasciaConfig.switchCountry) and restarts
 * the process, which Robolectric cannot do, so the tests and the start command begin with them
 * saved. "GB" is the country of the one store in res/raw/fascia_properties.
 */
public class AfterFirstLaunchApplication extends JDApplication {

    @Override
    public void onCreate() {
        getSharedPreferences("FasciaConfigPrefsFile", Context.MODE_PRIVATE).edit()
                .putString("selectedCountry", "GB")
                .putString("selectedStore", "Automatic")
                .commit();
        super.onCreate();
    }
}
