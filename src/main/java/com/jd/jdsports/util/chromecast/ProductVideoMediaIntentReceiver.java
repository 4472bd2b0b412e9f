/*
 * Handles media intents from the cast notification; both overrides just call the superclass, so
 * toggle playback and other actions behave exactly as in MediaIntentReceiver.
 */
package com.jd.jdsports.util.chromecast;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.cast.framework.media.MediaIntentReceiver;
import com.google.android.gms.cast.framework.Session;

public class ProductVideoMediaIntentReceiver extends MediaIntentReceiver {
    @Override
    protected void onReceiveActionTogglePlayback(Session castSession) {
        super.onReceiveActionTogglePlayback(castSession);
    }

    @Override
    protected void onReceiveOtherAction(Context context, String errorText, Intent originalIntent) {
        super.onReceiveOtherAction(context, errorText, originalIntent);
    }
}
