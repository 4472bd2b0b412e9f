/*
 * Declares host callbacks that select a tab, show a fragment or select a menu item.
 */
package com.jd.jdsports.callbacks;

import androidx.fragment.app.Fragment;

public interface FragmentNavigator {
    void onTabSelected(int tabId);

    void showFragment(Fragment fragment);

    void selectMenuItem(int menuId);
}
