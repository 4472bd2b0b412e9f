/*
 * Declares one hook that NavigationHandler calls just before opening a product list.
 */
package com.jd.jdsports.callbacks;

public interface PreNavigationListener {
    void onBeforeNavigate();
}
