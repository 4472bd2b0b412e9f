/*
 * Declares host callbacks that set the action bar type, its visibility, the navigation icon and
 * the title.
 */
package com.jd.jdsports.callbacks;

import com.jd.jdsports.ui.MainActivity;

public interface TitleBarListener {
    void setActionBarType(MainActivity.ActionBarType actionBarType);

    void setActionBarVisible(boolean visible);

    void setNavigationIcon(int icon);

    void setTitle(String title);
}
