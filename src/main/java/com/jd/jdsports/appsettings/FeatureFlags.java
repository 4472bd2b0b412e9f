/*
 * Lazily created shared holder for feature-flag state, in which defaultEnabled starts true and
 * isEnabled reports the enabled field, which starts false.
 */
package com.jd.jdsports.appsettings;

public final class FeatureFlags {
    private static FeatureFlags instance;

    private boolean defaultEnabled = true;
    private boolean enabled;

    private FeatureFlags() {
    }

    public static synchronized FeatureFlags getInstance() {
        if (instance == null) {
            instance = new FeatureFlags();
        }

        return instance;
    }

    public boolean isDefaultEnabled() {
        return defaultEnabled;
    }

    public void setEnabled(boolean enabled) {

    }

    public boolean isEnabled() {
        return enabled;
    }


}
