/*
 * Callbacks for showing progress, refresh state and error messages.
 */
package com.jd.jdsports.ui.faq;

public interface FAQActivityListener {
    void setProgressVisible(final boolean visible);
    void showError(final String error);
    void setRefreshing(final boolean active);
}
