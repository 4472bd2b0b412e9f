/*
 * Contract a child fragment implements so its holder can read its back handling, title and action
 * bar settings.
 */
package com.jd.jdsports.ui.navigationcontainers;

import com.jd.jdsports.ui.MainActivity;

public interface ActionBarProperties {
    boolean onBackPressed();

    String getTitle();

    MainActivity.ActionBarType getActionBarType();

    int getActionBarVisibility();
}
