/*
 * Process-wide debug logger. A lazily created shared instance writes to Logcat under the tag
 * "LOG_API", but only after setEnabled(true) is called. Each line has the form
 * "Class.method.params : extra".
 */
package app.tracking.core;

import android.util.Log;

public class ApiLogger{

    private static ApiLogger instance;
    private boolean enabled;

    protected ApiLogger() {
        enabled = false;
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static ApiLogger getInstance() {
        if(instance == null) instance = new ApiLogger();
        return instance;
    }

    public void log(String className, String methodName, String parametersString, String extra) {
        if(isEnabled())
            Log.d("LOG_API", className + "." + methodName + "." + parametersString + " : " + extra);
    }


    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public static void logException(Exception e) {

    }

    public void setVerbose(boolean verboseLogging) {
    }
}
