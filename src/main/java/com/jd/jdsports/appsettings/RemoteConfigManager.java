package com.jd.jdsports.appsettings;

import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.jd.ifa.R;
import com.jd.jdsports.analytics.TrackingUrlSender;

/**
 * Manages remote feature toggle configuration.
 */
public class RemoteConfigManager{
    private static RemoteConfigManager instance;

    private FirebaseRemoteConfig remoteConfig;

    private RemoteConfigManager() {}

    public static synchronized RemoteConfigManager getInstance() {
        if (instance == null) {
            instance = new RemoteConfigManager();
        }

        return instance;
    }

    /**
     * Sets Firebase remote configuration defaults.
     */
    public void setDefaults() {
        // Must run before fetchConfig; until it does, remoteConfig is null.
        remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
    }


    /**
     * Fetches the remote configuration and applies it to the app.
     *
     * @param activity activity the completion listener is bound to
     */
    public void fetchConfig(final AppCompatActivity activity) {

        // The listener is tied to the activity. The toggle is applied in both branches, so the
        // currently active values are used, including the defaults.
        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            boolean updated = task.getResult();
                            Log.d("RemoteConfig", "Config params updated: " + updated);
                        } else {
                            Log.d("RemoteConfig", "Config params not successful");
                        }
                        applyRedEyeToggle(activity);
                    }
                });
    }

    /**
     * Applies the RedEye toggle state to the local feature flags.
     * @param context context used to resolve the remote configuration key
     */
    private void applyRedEyeToggle(Context context) {
        // The key name comes from a string resource, so it can differ per build.
        boolean enabled = remoteConfig.getBoolean(context.getString(R.string.feature_toggle_redeye));
        applyFeatureToggle(enabled);
    }

    /**
     * Updates feature flags with the retrieved toggle state.
     * @param enabled remote configuration state
     */
    private void applyFeatureToggle(boolean enabled) {
        FeatureFlags.getInstance().setEnabled(enabled);

        // Tracking is only ever enabled here; a false value does not disable it.
        if(enabled) {
            TrackingUrlSender.INSTANCE.enable();
        }
    }
}
