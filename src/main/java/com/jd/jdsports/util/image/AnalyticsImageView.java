package com.jd.jdsports.util.image;

import android.content.Context;

import com.jd.jdsports.analytics.AnalyticsTracker;

/**
 * Image view that carries an analytics id for click callbacks and can log a view event when
 * attached.
 */
public class AnalyticsImageView extends RecyclingImageView {
    private String eventCategory;
    private int eventValue;
    private String eventAction;
    private String eventLabel;
    private String analyticsId;
    private boolean shouldTrack = false;

    /**
     * constructor for AnalyticsImageView that extends RecyclingImageView
     *
     * @param context Context  variable for AnalyticsImageView
     */
    public AnalyticsImageView(Context context) {
        super(context);
    }

    /**
     * method used to set the analytics params tracked once the view is attached
     *
     * @param category value for category
     * @param action   value for action
     * @param label    value for label
     * @param value    value for value field
     */
    public void setAnalyticsParams(String category, String action, String label, int value) {
        eventCategory = category;
        eventValue = value;
        eventAction = action;
        eventLabel = label;
        // Once set, the flag is never cleared, so every later attach to a window logs the event
        // again.
        shouldTrack = true;
    }

    /**
     * getter method for getting AnalyticsId
     */
    public String getAnalyticsId() {
        // Used by click handlers only. onAttachedToWindow never sends it.
        return analyticsId;
    }

    /**
     * onAttachedToWindow method that called when view attached to a window
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // If we should track this event, do so
        if (shouldTrack) {
            AnalyticsTracker.getInstance().trackImageView(eventCategory, eventAction, eventLabel, eventValue);
        }
    }

    /**
     * setter method for AnalyticsId
     *
     * @param analyticsId string for analyticsId
     */
    public void setAnalyticsId(String analyticsId) {
        this.analyticsId = analyticsId;
    }
}
