/*
 * Callback telling a host whether the membership state has changed.
 */
package com.jd.jdsports.ui.jdxunlimited.activity;

public interface JDXActivityListener {
    void onMembershipChanged(boolean changed);
}
