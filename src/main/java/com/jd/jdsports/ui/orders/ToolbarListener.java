/*
 * Callback through which order screens can set a title string.
 */
package com.jd.jdsports.ui.orders;

public interface ToolbarListener {
    void setTitle(String title);
}
