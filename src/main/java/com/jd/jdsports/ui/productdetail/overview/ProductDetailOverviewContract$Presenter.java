package com.jd.jdsports.ui.productdetail.overview;

import c.i.a.i.f.catalog.ColourVariant;
import app.tracking.core.Switchable;
import app.rating.Rating;

import com.jd.jdsports.ui.BasePresenter;

import java.util.List;

public interface ProductDetailOverviewContract$Presenter extends BasePresenter {
    void addToBasket(String str);

    /**
     * Other colour variants of the shown product. Null until a product with colour variants has
     * been bound.
     */
    List<ColourVariant> getPromoGroups();

    void loadProduct(Switchable switchable, String str, int i, boolean z, boolean z2);

    void loadReviews(Switchable switchable, String str);

    void loadTaggStarRecommendations(String str);

    void onReviewsLoaded(List<Rating> list);

    void openSizeGuide(String str);

    void refreshSizes();

    void shareProduct();

    void showProgress();

    void showReviewSummary();

    void showStockMessage(String str);

    void showWishlistState(String str);

    void trackPromoClick(ColourVariant colourVariant, String str, int i);
}
