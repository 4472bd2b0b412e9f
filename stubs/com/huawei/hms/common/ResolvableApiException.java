// Stand-in for the Huawei HMS SDK (base), not served here:
// com.huawei.hms.common.ResolvableApiException, only the members the app calls.
package com.huawei.hms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

/**
 * A failed HMS call the user can fix; resolving it opens the screen named by the intent and
 * reports back to the activity as an activity result.
 */
public class ResolvableApiException extends ApiException {

    private final Intent resolution;

    public ResolvableApiException(int statusCode, String message, Intent resolution) {
        super(statusCode, message);
        this.resolution = resolution;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        activity.startActivityForResult(resolution, requestCode);
    }
}
