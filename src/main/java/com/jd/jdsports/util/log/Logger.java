package com.jd.jdsports.util.log;

import android.util.Log;

/**
 * Reports handled errors and debug messages to the device log.
 */
public class Logger {

    private static final String TAG = "App";

    private Logger() {
    }

    public static void reportException(Throwable throwable) {
        Log.e(TAG, "handled exception", throwable);
    }

    public static void logDebug(String message) {
        Log.d(TAG, message);
    }
}
