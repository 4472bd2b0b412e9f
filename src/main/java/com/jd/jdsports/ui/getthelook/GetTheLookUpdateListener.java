package com.jd.jdsports.ui.getthelook;

/**
* Callbacks for on screen components of the get the look screen that need to be updated
*/
public interface GetTheLookUpdateListener {

    public void onTimeUpdate(long time);

    public void onErrorCode(int code);

    public void onTitleUpdate(String title);

    public void onVisibilityChanged(boolean isVisible);

    public void onLoadingChanged(boolean isLoading);

    /**
     * Both links arrive together, so the current and next URL can be updated in one step.
     */
    public void onLinkUpdate(String url, String nextUrl);

    public void onEnabledChanged(boolean isEnabled);
}
