package com.jd.jdsports.ui.banners.views;

import app.tracking.core.ClientHeaders;
import app.tracking.core.Switchable;

import com.jd.jdsports.ui.BasePresenter;

public interface HomePageContract$Presenter extends BasePresenter {

    /**
     * The store's home banner sets; with tracking on, the decision engine orders them.
     */
    void loadBannersForScreen(ClientHeaders tracker, boolean tracking);

    void loadBannerSlides(Switchable client);

    /**
     * The banner sets of the navigation page sectionKey.
     */
    void loadBannerSection(Switchable client, String sectionKey);

    void loadPhotos(Switchable client);

    void showEmptyState();

    String getScreenName();

    String getErrorMessageFor(Object error);
}
