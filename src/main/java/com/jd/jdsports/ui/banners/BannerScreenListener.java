package com.jd.jdsports.ui.banners;

/**
 * Listener for banner events
 */

public interface BannerScreenListener {
    void onBannerTapped();
    /**
     * Takes the new loading state; true means loading is in progress.
     */
    void onLoadingChanged(boolean loading);
}
