/*
 * Lists what the home page presenter calls on its screen: the loading state, banner sections with
 * tracking actions (null when there are none), banner slides, hiding banners, photo products, and
 * error text looked up by string resource id.
 */
package com.jd.jdsports.ui.banners.views;

import app.config2.BannerConfig;
import app.config2.Snippet;
import app.api.model.product.Product;
import app.tracking.TrackingAction;

import com.jd.jdsports.ui.BaseView;

import java.util.List;

public interface HomePageContract$View extends BaseView<HomePageContract$Presenter> {


    void setLoadingIndicator(boolean active);

    void showBannerSections(List<BannerConfig> sections, List<TrackingAction> actions);

    void showBanners(List<Snippet> sections);

    void hideBanners();

    void showPhotos(List<Product> photos);

    void showError(String errorMessage);

    String getErrorMessage(int error);
}
