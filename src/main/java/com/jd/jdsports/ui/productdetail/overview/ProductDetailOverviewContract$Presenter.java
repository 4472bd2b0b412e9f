/*
 * Operations the product detail overview screen asks of its presenter. These cover loading a
 * product, its reviews or media and its TaggStar social proof, basket and sharing actions, and
 * promo click tracking. The presenter also forwards progress, stock, wishlist and size updates to
 * the view.
 */
package com.jd.jdsports.ui.productdetail.overview;

import c.i.a.i.f.catalog.ColourVariant;
import app.tracking.core.Switchable;
import app.rating.Rating;

import com.jd.jdsports.ui.BasePresenter;

import java.util.List;

public interface ProductDetailOverviewContract$Presenter extends BasePresenter {
    void addToBasket(String sku);

    /**
     * The implementation returns the colour variants other than the shown SKU, or null before any
     * are loaded.
     */
    List<ColourVariant> getPromoGroups();

    void loadProduct(Switchable switchable, String sku, int i, boolean largeVersion, boolean z2);

    void loadReviews(Switchable switchable, String sku);

    void loadTaggStarRecommendations(String sku);

    void onReviewsLoaded(List<Rating> list);

    void openSizeGuide(String disclaimer);

    void refreshSizes();

    void shareProduct();

    void showProgress();

    void showReviewSummary();

    void showStockMessage(String message);

    void showWishlistState(String state);

    void trackPromoClick(ColourVariant colourVariant, String sku, int position);
}
