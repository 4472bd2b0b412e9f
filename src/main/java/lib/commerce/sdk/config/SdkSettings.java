package lib.commerce.sdk.config;

import android.net.Uri;

import app.config.AppEnvironment;

/**
 * Settings of the commerce SDK; the social API sits under "social/" on the store's server.
 */
public class SdkSettings {
    private static SdkSettings instance;

    public static synchronized SdkSettings getInstance() {
        if (instance == null) {
            instance = new SdkSettings();
        }
        return instance;
    }

    public String getSocialEndpoint() {
        Uri base = Uri.parse(AppEnvironment.getInstance().getBaseUrl());
        return base.getScheme() + "://" + base.getEncodedAuthority() + "/social/";
    }
}
