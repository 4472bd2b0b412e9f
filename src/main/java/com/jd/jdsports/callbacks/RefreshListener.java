/*
 * Declares one callback, with no arguments, that asks for a refresh.
 */
package com.jd.jdsports.callbacks;

public interface RefreshListener {
    void onRefresh();
}
